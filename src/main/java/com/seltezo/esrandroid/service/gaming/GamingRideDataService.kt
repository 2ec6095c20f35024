/*
 * Adapts the shared RideRecorder to the RideEmitter interface and relays its events to
 * RideEmitterDelegate observers held in a DelegateNotifier. Calling start() registers this object
 * as a recording and location listener on the recorder and reads the current ride name. Location
 * callbacks, ride endings and recording mode changes are then forwarded to observers. Position and
 * riding state are read from the recorder on each call, while the ride name, coordinates and speed
 * are cached in fields.
 */
package com.seltezo.esrandroid.service.gaming

import android.location.Location
import com.seltezo.esrandroid.location.LatLngConverter
import com.seltezo.esrandroid.utility.DelegateNotifier
import com.seltezo.prinevel.LocationListener
import com.seltezo.prinevel.RecordingListener
import com.seltezo.prinevel.RecordingMode
import com.seltezo.prinevel.RideRecorder
import com.seltezo.prinevel.galdelia.MotionModeEvent
import com.google.android.gms.maps.model.LatLng

class GamingRideDataService : RideEmitter, LocationListener, RecordingListener {
    private val observers = DelegateNotifier<RideEmitterDelegate>("GamingRideDataService")

    private var rideName = ""
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var currentSpeed: Double = 0.0

    private fun currentRideName(): String {
        return RideRecorder.instance.currentRideName() ?: ""
    }

    /**
     * Returns "" whenever no ride is active but keeps the cached name; when riding with an empty
     * cache, it loads the name from the recorder once.
     */
    private fun updateRideName(): String {
        if (!isRiding()) return ""

        if (rideName == "" && (RideRecorder.instance.isPaused() || RideRecorder.instance.isRecording())) {
            rideName = currentRideName()
        }

        return rideName
    }

    override fun getPosition(): LatLng? {
        val location = RideRecorder.instance.currentLocation()
        return location?.let { LatLngConverter.toLatLng(it) }
    }

    override fun getSpeed(): Double {
        return currentSpeed
    }

    override fun getRideId(): String {
        return updateRideName()
    }

    override fun isRiding(): Boolean {
        return RideRecorder.instance.isRecording() || RideRecorder.instance.isPaused()
    }

    override fun addObserver(obj: RideEmitterDelegate) {
        observers.addDelegate(obj)
    }

    override fun removeObserver(obj: RideEmitterDelegate) {
        observers.removeDelegate(obj)
    }

    /**
     * Listeners are registered before the name is read, so callbacks can arrive only after start()
     * has run.
     */
    override fun start() {
        RideRecorder.instance.addRecordingListener(this)
        RideRecorder.instance.addLocationListener(this)

        rideName = currentRideName()
    }

    override fun onLocationUpdate(location: Location?) {
        updateLocation(location)
    }

    private var lastLocation: Location? = null

    private fun updateLocation(location: Location?) {
        location ?: return

        if (!isRiding()) return

        // Observers are only told once a previous location exists and the new one differs from it.
        if (lastLocation != null && location != lastLocation) {
            // The latitude and longitude sent are the last values pushed through
            // updateCoordinates, not read from the Location, so they stay 0.0 until that method is
            // first called.
            observers.notifyDelegates({ it.onLocationChanged(location, latitude, longitude) },
                    "Ride Location Updated")
        }
        lastLocation = location
    }

    override fun onRideEnded(saved: Boolean) {
        // Clearing the cache makes the next getRideId load the name again from the recorder.
        rideName = ""

        observers.notifyDelegates({ it.onRideStateChanged(saved)}, "Ride Saved")
    }

    override fun onRecordingModeChanged(recordingMode: RecordingMode) {
        rideName = currentRideName()

        observers.notifyDelegates({ it.onRecordUpdate(recordingMode) }, "Ride Status Changed")
    }

    override fun onStatusChanged(arePaused: Boolean, areRecording: Boolean) {
    }

    /**
     * The values are only stored: speed is served by getSpeed, and the coordinates go out with the
     * next location notification.
     */
    override fun updateCoordinates(lat: Double, lon: Double, speed: Double, motionMode: MotionModeEvent) {
        latitude = lat
        longitude = lon
        currentSpeed = speed
    }

    override fun onPauseChanged(arePaused: Boolean) {
    }
}
