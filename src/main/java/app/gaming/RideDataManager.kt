/*
 * Relays ride state from two view models taken from app state to subscribed RideObserver
 * instances. initialize must run first, since it binds the lateinit view models that every
 * property reads, starts the coroutine collectors and loads the ride id. Status emissions refresh
 * the ride id and notify observers. Location emissions are forwarded only while recording,
 * together with the latest distance and duration cached from their own flows.
 */
package app.gaming

import android.location.Location
import androidx.lifecycle.viewModelScope
import app.contact.PrineVelManager as AppState
import app.contact.RecordingState
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.future.ObserverList
import app.util.toLatLng
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.launch

class RideDataManager : RideDataService {
    private val observers = ObserverList<RideObserver>("GamingRideDataService")
    private lateinit var locationViewModel: TrackingViewModel
    private lateinit var ridingDataViewModel: RidingDataViewModel
    private var lastLocation: Location? = null
    /**
     * The getter returns "" whenever recording is off; while recording, an empty cached id is
     * reloaded from the view model and kept, so an id cleared on Stopped is fetched again on the
     * next read.
     */
    override var rideId = ""
        private set
        get() = when {
            !isRecording -> ""
            field == "" && ridingDataViewModel.isRecording -> {
                field = loadRideId()
                field
            }
            else -> field
        }

    override val isRecording: Boolean
        get() = ridingDataViewModel.isRecording

    /**
     * Each emission of its flow overwrites the value; it is only read when a location update is
     * sent out.
     */
    private var distance = 0.0
    private var duration = 0.0
    var speed = 0.0

    override val currentLatLng: LatLng
        get() = locationViewModel.lastLocationFlow().value.toLatLng()


    override fun initialize() {
        ridingDataViewModel = AppState.statusStore
        locationViewModel = AppState.recordingState
        observeFlows()
        // This runs after the collectors are launched, so the id holds the view model's current
        // value even before any status arrives.
        rideId = loadRideId()
    }

    private fun observeFlows() {
        // Observe recording status changes
        ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.recordingStatusFlow.collect { status ->
                handleStatus(status)
            }
        }
        ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.distanceFlow.collect { it ->
                distance = it
            }
        }
        ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.durationFlow.collect { it ->
                duration = it
            }
        }
        ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.speedFlow.collect { it ->
                speed = it
            }
        }

        // Observe Location changes only when recording
        locationViewModel.viewModelScope.launch {
            locationViewModel.lastLocationFlow().collect { newLocation ->
                handleLocation(newLocation)
            }
        }
    }

    private fun loadRideId(): String {
        return ridingDataViewModel.rideId ?: ""
    }

    private fun handleStatus(status: RecordingState) {
        // The id is reloaded first so observers that read rideId inside their callbacks see the
        // current ride.
        rideId = loadRideId() // Update rideID before notifying
        observers.notifyObservers({
            it.onRecordingModeChanged(status)
        }, "Ride Status Updated")
        // Both Saved and Discarded end the ride, but only Saved passes true; for example,
        // Discarded sends onRecordingModeChanged(Discarded) and then onRideSaved(false).
        if (status == RecordingState.Saved || status == RecordingState.Discarded) { // Ride ended
            observers.notifyObservers({
                it.onRideSaved(status == RecordingState.Saved)
            }, "Ride Ended")
        }
        // The id is cleared after observers are notified, so their callbacks still saw the old id.
        if (status == RecordingState.Stopped) {
            rideId = ""
        }
    }

    private fun handleLocation(newLocation: Location?) {
        if (newLocation == null) return
        if (!isRecording)
            return

        // The first fix only seeds lastLocation without notifying. Later fixes notify only if they
        // differ from the previous one. lastLocation is not updated while not recording, so the
        // first fix of a later ride is compared with the last fix of the earlier ride.
        val previousLocation = lastLocation
        if (previousLocation != null && newLocation != previousLocation) {
            observers.notifyObservers({
                it.onLocationUpdated(newLocation, distance, duration)
            }, "Ride Location Updated")
            lastLocation = newLocation
        } else {
            lastLocation = newLocation
        }
    }

    override fun addObserver(observer: RideObserver) = observers.addObserver(observer)

    override fun removeObserver(observer: RideObserver) = observers.removeObserver(observer)
}
