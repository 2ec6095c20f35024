/*
 * Describes a source of ride data (position, speed, ride id and riding state) that notifies
 * RideEmitterDelegate listeners.
 */
package com.seltezo.esrandroid.service.gaming

import com.seltezo.esrandroid.utility.DelegateSource
import com.google.android.gms.maps.model.LatLng

interface RideEmitter: DelegateSource<RideEmitterDelegate> {
    val position: LatLng
    val speed: Double
    val rideId: String?
    val isRiding: Boolean
    fun start()
}
