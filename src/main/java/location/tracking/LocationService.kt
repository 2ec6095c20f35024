/*
 * Collects fixes from the fused provider and, while a MySpin connection is up, from a MySpin
 * updater, then publishes them to the tracking and riding view models. Every fix goes through
 * processLocation. It drops null, invalid and repeated fixes and smooths fused fixes with a Kalman
 * filter. It fills in missing speed and bearing from the previous fix and emits position and
 * speed. The request level comes from trackingStatusFlow through AccuracySink, and every
 * setAccuracy call reissues the request. boostAccuracy raises the level to HIGH until the next
 * accepted fix. start must run before the fused callback is registered; init calls it only when
 * location permission is granted.
 */
package location.tracking

import android.location.Location
import android.os.Looper
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.contact.RecordingState
import app.contact.PrineVelManager
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.extensions.hasFiniteCoordinates
import app.extensions.isNullIsland
import app.extensions.isSameFix
import app.elnovia.LogEvent
import app.elnovia.RideTracker
import com.bosch.myspin.serversdk.MySpinServerSDK
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import myspin.location.MySpinLocationProvider
import myspin.location.MySpinLocationUpdater
import org.json.JSONObject

class LocationService @Inject constructor(
    private val locationProvider: FusedLocationProviderClient,
    private val logger: RideTracker,
    private val locationViewModel: TrackingViewModel,
    private val ridingDataViewModel: RidingDataViewModel
): LocationTracker {
    /**
     * Captures the constructing thread's looper; when that thread has none, requestLocationUpdates
     * returns without requesting anything.
     */
    private val looper = Looper.myLooper()
    // about 100 km/h in m/s
    private val maxSpeed = 27.78F
    /**
     * One filter instance serves the service's whole life; stop and start do not reset its state.
     */
    private var kalmanFilter = KalmanFilter()
    /**
     * The previous accepted fix after smoothing and enrichment; it drives duplicate checks, speed
     * and bearing derivation and the first-fix log.
     */
    private var lastLocation: Location? = null
    /**
     * Set by start; if still null when the first fix arrives, the logged elapsed time is the full
     * current epoch time.
     */
    private var firstLocationTime: Long? = null
    /**
     * True exactly while providerListener is registered with mySpinLocationUpdater.
     */
    private var connected = false
    /**
     * A false-to-true change here triggers a one-off fetch of the last known location.
     */
    private var available = false
    private val mySpinLocationUpdater = MySpinLocationUpdater()

    private val connectionStateListener = MySpinServerSDK.ConnectionStateListener { connected ->
        updateConnection(connected)
    }
    private val providerListener = object : MySpinLocationUpdater.LocationObserver {
        override fun onLocationChanged(location: Location) {
            processLocation(location)
        }
    }

    /**
     * Starts at IDLE, so the first request made by start uses IDLE unless the level was changed
     * before.
     */
    private var accuracy = LocationAccuracy.IDLE
    /** The level that boostAccuracy goes back to at the next new fix; null when none is boosted. */
    private var boostedFrom: LocationAccuracy? = null
    private var accuracyJob: Job? = null

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            // Fused results are dropped whenever MySpinLocationProvider reports a location
            // available.
            if (MySpinLocationProvider.instance.isLocationAvailable()) return
            // Only the most recent fix of a batched result is processed.
            onLocationResult(locationResult.lastLocation)
        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            super.onLocationAvailability(locationAvailability)
            onAvailabilityChanged(locationAvailability.isLocationAvailable)
        }
    }

    init {
        if (PrineVelManager.hasLocationPermission()) {
            start()
        } else {
            // Without permission, only the connection listener is registered, so MySpin fixes can
            // still flow after a connection while no fused request is made.
            MySpinServerSDK.sharedInstance().registerConnectionStateListener(connectionStateListener)
        }
    }

    @Throws(SecurityException::class)
    private fun requestLocationUpdates() {
        if (!PrineVelManager.hasLocationPermission()) return
        val loopMs = looper ?: return
        // Reissuing with the same callback replaces the earlier request, which lets each accuracy
        // change take effect.
        locationProvider.requestLocationUpdates(getAccuracy().getLocationMode(), locationCallback, loopMs)
            .addOnFailureListener { logRequestError(it) }
    }

    private fun logRequestError(
        it: java.lang.Exception,
    ) {
        Log.e("LocationService", "Location error = " + it.localizedMessage, it)
    }

    @Throws(SecurityException::class)
    fun subscribeAvailability() {
        locationProvider.lastLocation
            .addOnCompleteListener { onLastLocationComplete(it) }
            .addOnFailureListener { onLocationAvailabilityFailure(it) }
    }

    private fun onLocationAvailabilityFailure(
        it: Exception,
    ) {
        Log.e("LocationService", "Location error = " + it.localizedMessage, it)
    }

    private fun onLastLocationComplete(task: com.google.android.gms.tasks.Task<Location>) {
        if (task.isSuccessful) {
            task.result?.let { processLocation(it) }
        }
    }

    fun processLocation(newLocation: Location?) {
        // Availability is reported before any filtering, so a null fix marks tracking unavailable
        // while a rejected non-null fix still counts as available.
        onAvailabilityChanged(newLocation != null)

        if (newLocation == null || newLocation.isNullIsland() || !newLocation.hasFiniteCoordinates() || (newLocation == lastLocation)) return
        // A boost ends at the first accepted fix: setAccuracy restores the saved level and clears
        // boostedFrom.
        boostedFrom?.let { setAccuracy(it) }

        if (!connected) {
            // The raw copy is taken before smoothing because smooth rewrites the coordinates of
            // the Location it receives; MySpin fixes skip the filter.
            val rawLocation = Location(newLocation)
            locationViewModel.viewModelScope.launch {
                locationViewModel.currentLocationState().emit(rawLocation)
            }
            val smoothed = kalmanFilter.smooth(newLocation)
            newLocation.latitude = smoothed.latitude
            newLocation.longitude = smoothed.longitude
            newLocation.altitude = smoothed.altitude
        }
        // Log first received location.
        if (lastLocation == null) {
            // With start at 1_000 ms and the first fix at 3_500 ms, the logged value is 2_500.
            logger.trackEvent(
                LogEvent.TimeToFirstLocation,
                JSONObject().put(
                    "elapsedTimeForFirstLocation",
                    System.currentTimeMillis() - (firstLocationTime ?: 0L))
            )
        }
        lastLocation?.takeUnless { a -> a.isNullIsland() || newLocation.isNullIsland() }?.let { previous ->
            if (!previous.isSameFix(newLocation)) {
                if (!newLocation.hasSpeed()) {
                    // Meters over seconds from elapsedRealtimeNanos: 50 m in 2_000_000_000 ns
                    // gives 25 m/s, while 60 m in the same time gives 30 and is capped to
                    // maxSpeed; provider-reported speeds are not capped.
                    val diff = lastLocation?.let { last -> newLocation.distanceTo(last) }!!
                    val time = newLocation.elapsedRealtimeNanos - lastLocation!!.elapsedRealtimeNanos
                    var moveSpeed = if (time != 0L) diff / ((time) / 1_000_000_000f) else 0f
                    if (moveSpeed > maxSpeed) moveSpeed = maxSpeed.toFloat()
                    newLocation.speed = moveSpeed
                }
                // Bearing in degrees from the previous fix toward the new one, used only when the
                // provider gave none.
                if (!newLocation.hasBearing()) newLocation.bearing = lastLocation!!.bearingTo(newLocation)
            } else {
                newLocation.speed = 0f
            }
        }
        // Stored after smoothing and enrichment, so the next comparison and speed estimate use
        // these values.
        lastLocation = newLocation
        locationViewModel.viewModelScope.launch {
            locationViewModel.lastLocationState().emit(newLocation)
        }
        // The published speed is 0 unless a recording is running or paused.
        val statusSpeed = when (ridingDataViewModel.recordingState().value) {
            RecordingState.Recording, RecordingState.Paused -> newLocation.speed.toDouble()
            else -> 0.0
        }
        ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.speedFlow().emit(statusSpeed)
        }
    }

    fun onLocationResult(newLocation: Location?) {
        processLocation(newLocation)
    }

    fun onAvailabilityChanged(available: Boolean) {
        val wasAvailable = this.available
        this.available = available
        // The tracking flag is emitted on every call, even when unchanged; only a rise triggers a
        // last-location fetch.
        if (!wasAvailable && available) subscribeAvailability()
		locationViewModel.viewModelScope.launch {
	        locationViewModel.isTracking().emit(available)
		}

    }

    override fun start() {
        firstLocationTime = System.currentTimeMillis()
        // Order matters: the connection listener and state are set before requesting updates, and
        // the collector then applies each tracking level through setAccuracy.
        subscribeAvailability()
        val connected = MySpinLocationProvider.instance.isConnected()
        MySpinServerSDK.sharedInstance().registerConnectionStateListener(connectionStateListener)
        updateConnection(connected)
        requestLocationUpdates()
		accuracyJob = locationViewModel.viewModelScope.launch {
	        locationViewModel.trackingStatusFlow().collect(AccuracySink(this@LocationService))
		}
    }

    /**
     * Acts only on transitions, so repeated values never register or remove the observer twice.
     */
    private fun updateConnection(connected: Boolean) {
        val wasConnected = this.connected
        if (!wasConnected && connected) {
            mySpinLocationUpdater.addObserver(providerListener)
            this.connected = true
        } else if (wasConnected && !connected) {
            mySpinLocationUpdater.removeObserver(providerListener)
            this.connected = false
        }
    }

    override fun getAccuracy(): LocationAccuracy {
        return accuracy
    }

    /**
     * Switches to HIGH and fetches the last location; the previous level comes back with the next
     * new fix. Each setAccuracy reissues the request.
     */
    override fun boostAccuracy() {
        // setAccuracy clears boostedFrom, so the saved level is assigned afterwards; boosting
        // while already HIGH saves nothing, so a second boost cannot save HIGH as the level to
        // return to.
        val previous = accuracy
        setAccuracy(LocationAccuracy.HIGH)
        subscribeAvailability()
        if (previous != LocationAccuracy.HIGH) {
            boostedFrom = previous
        }
    }

    override fun stop() {
        // Cancels the accuracy collector and releases the listeners; start() sets them up again.
        accuracyJob?.cancel()
        // Removes the fused callback, unregisters the connection listener and detaches the MySpin
        // observer; the filter and lastLocation are kept.
        locationProvider.removeLocationUpdates(locationCallback)
        MySpinServerSDK.sharedInstance().unregisterConnectionStateListener(connectionStateListener)
        updateConnection(false)
    }

    override fun setAccuracy(newAccuracy: LocationAccuracy) {
        val myspinConnected = MySpinServerSDK.sharedInstance().isConnected()
        // While MySpin reports a connection, the level is forced to HIGH whatever was asked.
        this.accuracy = if (myspinConnected) LocationAccuracy.HIGH else newAccuracy
        boostedFrom = null
        requestLocationUpdates()
    }

    /**
     * Forwards each tracking level emitted by the flow to setAccuracy.
     */
    private class AccuracySink(private val service: LocationService): FlowCollector<LocationAccuracy> {
        override suspend fun emit(value: LocationAccuracy) = handleAccuracy(value)

        private suspend inline fun handleAccuracy(accuracy: LocationAccuracy) {
            service.setAccuracy(accuracy)
        }
    }

	/**
	 * Exposes the shared filter instance, not a copy.
	 */
	fun getKalmanFilter(): KalmanFilter {
		return kalmanFilter
	}

	fun getMaxSpeed(): Float {
		return maxSpeed
	}

}
