package app.gaming

import android.location.Location
import app.contact.RecordingState
import app.future.ObserverList
import com.google.android.gms.maps.model.LatLng
import java.util.UUID

/**
 * Simulate the creation and recording of a ride.
 */
class RideSimulator : RideDataService {

    /**
     * Holds a ride's running totals, which addDistance and onLocationUpdate change in place; the
     * last location stays (0.0, 0.0) until the first location update arrives.
     */
    data class SimulatedRide(
        private val id: String = UUID.randomUUID().toString(),
        private var distance: Double = 0.0,
        private var duration: Double = 0.0,
        private var lastLocation: LatLng = LatLng(0.0, 0.0)
    ) {
        fun getDistance(): Double { return distance }
        fun getDuration(): Double { return duration }
        fun getLastLocation(): LatLng { return lastLocation }

        fun setDistance(d: Double) { distance = d }
        fun setDuration(value: Double) { duration = value }
        fun setLastLocation(value: LatLng) { lastLocation = value }
    }

    /**
     * A null ride means no recording is in progress, and isRecording is derived from this.
     */
    private var currentRide: SimulatedRide? = null
    private var currentRideId: String = ""

    private val observers = ObserverList<RideObserver>("Ride Simulator")

    /**
     * The ride is cleared before observers are notified, so they already see isRecording as false;
     * they get Stopped first and then the save result.
     */
    private fun stopRide(successfulSave: Boolean) {
        setRide(null)
        observers.notifyObservers({ it.onRecordingModeChanged(RecordingState.Stopped) }, "Stopped Ride")
        observers.notifyObservers({ it.onRideSaved(successfulSave) }, "Ended Ride")
    }

    // A new ride gets a fresh id; clearing the ride clears the id.
    private fun setRide(ride: SimulatedRide?) {
        currentRideId = if (ride == null) "" else UUID.randomUUID().toString()
        currentRide = ride
    }

    override fun initialize() {
        // Nothing to do.
    }

    override val isRecording: Boolean
        get() = currentRide != null

    override val rideId: String
        get() = currentRideId

    override val currentLatLng: LatLng?
        get() = currentRide?.getLastLocation()

    /**
     * Updates that arrive while not recording are dropped. Otherwise the point is stored and
     * reported with the distance and duration left unchanged.
     */
    fun onLocationUpdate(userCoordinate: LatLng) {
        val recording = isRecording
        if (!recording) {
            return
        }
        currentRide!!.setLastLocation(userCoordinate)
        val loc = this.toLocation(userCoordinate)
        observers.notifyObservers(
            { o: RideObserver -> o.onLocationUpdated(loc, currentRide!!.getDistance(), currentRide!!.getDuration()) },
            "Ride point updated"
        )
    }

    /**
     * Only latitude and longitude are set on the Location, under the provider name "test".
     */
    private fun toLocation(latLng: LatLng): Location {
        val location = Location("test")
        location.latitude = latLng.latitude
        location.longitude = latLng.longitude
        return location
    }

    /**
     * Each call adds the given distance and a fixed 3600 to the duration. For example, two calls
     * of 5.0 give a distance of 10.0 and a duration of 7200. The reported point is the last stored
     * location.
     */
    fun addDistance(distance: Double) {
        if (!this.isRecording) return
        currentRide!!.setDistance(currentRide!!.getDistance() + distance)
        currentRide!!.setDuration(currentRide!!.getDuration() + 3600)
        observers.notifyObservers(
            { o: RideObserver ->
                o.onLocationUpdated(this.toLocation(currentRide!!.getLastLocation()), currentRide!!.getDistance(), currentRide!!.getDuration()) },
            "Ride point updated"
        )
    }

    /**
     * Calling this during a ride replaces that ride and its id without sending Stopped or saved
     * events for it.
     */
    fun startRide() {
        setRide(SimulatedRide())
        observers.notifyObservers({ o: RideObserver -> o.onRecordingModeChanged(RecordingState.Recording)
        }, "Started Ride")
    }

    /**
     * This reports a successful save even when no ride was recording.
     */
    fun endRide() {
        stopRide(true)
    }

    override fun addObserver(observer: RideObserver) {
        observers.addObserver(observer)
    }

    override fun removeObserver(observer: RideObserver) {
        observers.removeObserver(observer)
    }
}
