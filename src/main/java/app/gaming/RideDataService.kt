/*
 * Ride-data source that RideObserver subscribers attach to, prepared by calling initialize.
 */
package app.gaming

import app.future.Subscribable
import com.google.android.gms.maps.model.LatLng

interface RideDataService : Subscribable<RideObserver> {
    val rideId: String
    val isRecording: Boolean
    val currentLatLng: LatLng?
    fun initialize()
}
