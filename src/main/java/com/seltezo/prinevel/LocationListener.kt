package com.seltezo.prinevel

import android.location.Location

/**
 * Told by RideRecorder of each location fix of the current location tracker. The older screens
 * implement one name or the other, so both have a body.
 */
interface LocationListener {

    fun onLocationChanged(location: Location) {
        onLocationUpdate(location)
    }

    fun onLocationUpdate(location: Location?) {}

    fun onStatusChanged(statusAvailable: Boolean) {}
}
