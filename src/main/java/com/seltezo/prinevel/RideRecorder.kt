package com.seltezo.prinevel

import android.app.Application
import android.location.Location
import androidx.lifecycle.viewModelScope
import app.contact.PrineVelManager
import app.contact.RideData
import app.extensions.isValid
import app.future.ObserverList
import app.report.SaveRideReport
import com.seltezo.prinevel.galdelia.MotionModeEvent
import com.seltezo.prinevel.motion.ActivityType
import com.seltezo.prinevel.motion.MotionListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The older ride SDK's entry point, as the screens of older versions call it (`RideRecorder.instance`,
 * `RideRecorder.shared` or the object itself). Each member hands on to the current facade,
 * PrineVelManager, and its recorder's view models; the listeners hear the current recorder's
 * status, totals and fixes from those view models' flows.
 */
object RideRecorder {

    val instance: RideRecorder get() = this

    val shared: RideRecorder get() = this

    private val recordingEvents = ObserverList<RecordingListener>("Recording")

    private val locationEvents = ObserverList<LocationListener>("Location")

    private val motionEvents = ObserverList<MotionListener>("Motion")

    private var watching: Job? = null

    /** The listeners that RecorderService tells of its own rides. */
    fun recordingEvents(): ObserverList<RecordingListener> = recordingEvents

    fun addListener(listener: RecordingListener) {
        recordingEvents.addObserver(listener)
        watchRecorder()
    }

    fun removeListener(listener: RecordingListener) = recordingEvents.removeObserver(listener)

    fun addRecordingListener(listener: RecordingListener) = addListener(listener)

    fun addLocationListener(listener: LocationListener) {
        locationEvents.addObserver(listener)
        watchRecorder()
    }

    fun removeLocationListener(listener: LocationListener) = locationEvents.removeObserver(listener)

    fun addMotionListener(listener: MotionListener) {
        motionEvents.addObserver(listener)
        watchRecorder()
    }

    fun removeMotionListener(listener: MotionListener) = motionEvents.removeObserver(listener)

    /** The motion activity that the current recorder last told. */
    fun currentMotion(): ActivityType = PrineVelManager.ridingDataViewModel.motion.value

    /** The motion classifier's latest mode. */
    fun motionEvent(): MotionModeEvent = PrineVelManager.ridingDataViewModel.galdeLiaFlow.value

    /** Starts, once, handing the current recorder's status, totals, motion and fixes to the listeners. */
    private fun watchRecorder() {
        if (watching != null) return
        val ridingData = PrineVelManager.ridingDataViewModel
        val tracking = PrineVelManager.locationViewModel
        watching = ridingData.viewModelScope.launch {
            launch {
                ridingData.recordingStateFlow.collect { status ->
                    recordingEvents.notifyObservers({ it.onStatusChanged(status) }, "Ride Status Changed")
                    if (status == RecordingMode.Saved || status == RecordingMode.Discarded) {
                        recordingEvents.notifyObservers({ it.onRideFinished(status == RecordingMode.Saved) }, "Ride Finished")
                    }
                }
            }
            launch {
                ridingData.distanceFlow.combine(ridingData.durationFlow) { distance, duration -> distance to duration }
                    .collect { (distance, duration) ->
                        recordingEvents.notifyObservers({
                            it.onRideDataChanged(distance, duration, ridingData.speed.value, ridingData.galdeLiaFlow.value)
                        }, "rideDataChanged")
                    }
            }
            launch {
                ridingData.motion.collect { motion -> motionEvents.notifyObservers({ it.onMotionChanged(motion) }, "Motion Changed") }
            }
            launch {
                tracking.lastLocationFlow().collect { location ->
                    if (!location.isValid()) return@collect
                    locationEvents.notifyObservers({ it.onLocationChanged(location) }, "Location Changed")
                    recordingEvents.notifyObservers({
                        it.updateCoordinates(location.latitude, location.longitude, location.speed.toDouble(), ridingData.galdeLiaFlow.value)
                    }, "Coordinates Changed")
                }
            }
        }
    }

    /** The latest fix of the location tracker, null before the first one. */
    val lastLocation: Location?
        get() = PrineVelManager.locationViewModel.lastLocationFlow().value.takeIf { it.isValid() }

    fun currentLocation(): Location? = lastLocation

    fun getRecordingMode(): RecordingMode = PrineVelManager.statusStore.recordingStateFlow.value

    fun currentRecordingMode(): RecordingMode = getRecordingMode()

    fun currentState(): RecordingMode = getRecordingMode()

    fun isRecording() = getRecordingMode() == RecordingMode.Recording

    fun isPaused() = getRecordingMode() == RecordingMode.Paused

    fun isGooglePurchased() = PrineVelManager.getSdkConfig().isPurchased

    fun isHubPurchased() = isGooglePurchased()

    /** Starts a ride, or goes on with a paused one. */
    fun startRecording() = PrineVelManager.startLocationTracking()

    fun resumeRecording() = PrineVelManager.startLocationTracking()

    fun pauseRecording() = PrineVelManager.pauseRecording()

    fun stopRecording() = PrineVelManager.stopRecording()

    fun setUnits(units: DistanceUnit) = PrineVelManager.setUnit(units)

    /** The ride being recorded, null when there is none. */
    fun currentRide(): Ride? = PrineVelManager.rideSettings

    fun currentRideName(): String? = currentRide()?.title

    fun hasOpenRide() = currentRide() != null

    /** Saves the ride being recorded; returns its id, or an empty string when there is none. */
    fun saveOpenRide(rideName: String, report: SaveRideReport): String = PrineVelManager.finishRide(rideName, report)

    fun discardOpenRide() = PrineVelManager.stopLocationTracking()

    fun savedRides(): List<Ride> = PrineVelManager.getRideHistory()

    fun savedRideCount() = savedRides().size

    fun getRideStats(guid: String): RideData? = PrineVelManager.getRide(guid)

    /** Brings a ride that is only in the ride cloud onto the device. */
    fun importRide(guid: String): Task<Boolean> = PrineVelManager.hasSyncedRide(guid)

    fun downloadRide(guid: String): Task<Boolean> = importRide(guid)

    fun uploadRide(guid: String) = PrineVelManager.uploadRide(guid)

    fun removeFromDevice(guid: String): Task<Boolean> = PrineVelManager.isRideUploaded(guid)

    fun deleteRide(guid: String): Task<Boolean> = PrineVelManager.deleteRide(guid)

    fun shutdown(application: Application) = PrineVelManager.shutdown(application)

    fun teardown(application: Application) = PrineVelManager.reset(application)
}
