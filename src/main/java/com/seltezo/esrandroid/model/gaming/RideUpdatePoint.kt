/*
 * Immutable sample of a ride: position, duration, distance and timestamp.
 */
package com.seltezo.esrandroid.model.gaming

import com.google.android.gms.maps.model.LatLng

import java.util.Date

data class RideUpdatePoint(
    val coordinate: LatLng,
    val duration: Double,
    val distance: Double,
    val timestamp: Date
)
