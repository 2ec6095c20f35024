/*
 * Simulates a ride for observers of RideEmitter. startRide creates a SimulatedRide and reports
 * Recording, rideThroughCoordinate and addDistance update it and send onLocationChanged with the
 * running distance and duration, and stopRide or cancelRide clear it and report Stopped and then a
 * ride state of false. The ride field is the only mutable ride state. Assigning it regenerates
 * rideId, and isRiding reads it, so updates sent before startRide or after the ride ends are
 * ignored.
 */
package com.seltezo.esrandroid.service.gaming

import android.location.Location
import com.seltezo.esrandroid.utility.DelegateNotifier
import com.seltezo.prinevel.RecordingMode
import com.google.android.gms.maps.model.LatLng
import java.util.UUID

class RideSimulator: RideEmitter {
    override var rideId: String = ""
        private set
    override val speed: Double
        get() = ride?.distance ?: 0.0
    override val position: LatLng?
        get() = ride?.lastLocation

    override val isRiding: Boolean
        get() = ride != null

    private val emitterDelegates = DelegateNotifier<RideEmitterDelegate>("Ride Simulator")

    private var ride: SimulatedRide? = null
        set(value) {
            this.rideId =
                if (value == null) ""
                else UUID.randomUUID().toString()
            field = value
        }

    override fun addObserver(observer: RideEmitterDelegate) {
        emitterDelegates.add(observer)
    }

    override fun removeObserver(observer: RideEmitterDelegate) {
        this.emitterDelegates.remove(observer)
    }

    /**
     * Does nothing, so a ride begins only through startRide.
     */
    override fun start() { }

    fun rideThroughCoordinate(userCoordinate: LatLng) {
        if(!this.isRiding) return
        ride!!.lastLocation = userCoordinate

        val location = createLocation(userCoordinate)

        emitterDelegates.notifyDelegates(
            {it.onLocationChanged(location, ride!!.distance, ride!!.duration)},
            "Ride point updated"
        )
    }

    fun startRide() {
        // Replaces any current ride without ending it, which gives a new id and resets the
        // counters to zero.
        ride = SimulatedRide()
        emitterDelegates.notifyDelegates(
            {it.onRecordUpdate(RecordingMode.Recording)},
            "Started Ride"
        )
    }

    fun stopRide() {
        this.endRide(false)
    }

    fun cancelRide() {
        this.endRide(true)
    }

    fun addDistance(distance: Double) {
        if(!this.isRiding) return
        ride!!.distance += distance
        // Each call adds a fixed 3600.0 to duration, whatever the distance. For example, two calls
        // with 1.5 leave distance at 3.0 and duration at 7200.0.
        ride!!.duration += 3600.00
        emitterDelegates.notifyDelegates(
            {
                it.onLocationChanged(
                    createLocation(ride!!.lastLocation), ride!!.distance, ride!!.duration
                )
            },
            "Ride point updated"
        )
    }

    private fun endRide(cancelled: Boolean) {
        // The ride is cleared before observers are notified, so during the callbacks isRiding is
        // false and rideId is empty.
        ride = null
        emitterDelegates.notifyDelegates(
            {it.onRecordUpdate(RecordingMode.Stopped)},
            "Stopped Ride"
        )
        emitterDelegates.notifyDelegates(
            {it.onRideStateChanged(false)},
            "Ended Ride"
        )
    }

    private fun createLocation(coordinate: LatLng): Location {
        // Only latitude and longitude are set, under the provider name "test". Other Location
        // fields keep their defaults.
        val location = Location("test")
        location.latitude = coordinate.latitude
        location.longitude = coordinate.longitude

        return location
    }

    data class SimulatedRide(
        private val id: String = UUID.randomUUID().toString(),
        var distance: Double = 0.0,
        var duration: Double = 0.0,
        var lastLocation: LatLng = LatLng(0.0, 0.0),
    )
}
