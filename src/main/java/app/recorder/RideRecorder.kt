package app.recorder

import com.kizitonwose.time.Interval
import com.kizitonwose.time.Millisecond
import com.kizitonwose.time.Second
import com.kizitonwose.time.seconds
import android.location.Location
import androidx.lifecycle.viewModelScope
import com.seltezo.prinevel.dataprovider.RideRecorder as RideRepository
import com.google.android.gms.maps.model.LatLng
import app.teldalia.model.TeldaLiaManager as TeldaLiaCoordinator
import location.tracking.LocationAccuracy
import location.tracking.LocationTracker as LocationProvider
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.elnovia.LogEvent
import app.elnovia.RideTracker as Logger
import app.contact.RecordingState as RideStatus
import org.json.JSONObject
import app.report.SaveRideReport as RideReport
import app.filter.RideSensor as ActivityProvider
import app.filter.SensorSampler as SensorManager
import upload.RideUploader as UploadManager
import app.extensions.isValid
import app.extensions.toLatLng
import app.teldalia.vm.TrackingViewModel as LocationViewModel
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.SensorDataViewModel as SensorViewModel

/**
 * This is the main class that drives the entire ride recording.
 */
class RideRecorder @Inject constructor(
    private val uploadManager: UploadManager,
    private val sensorManager: SensorManager,
    private val teldaLiaCoordinator: TeldaLiaCoordinator,
    private val activityProvider: ActivityProvider,
    private val logger: Logger,
    private val rideRepository: RideRepository,
    private val ridingDataViewModel: RidingDataViewModel,
    private val locationViewModel: LocationViewModel,
    private val sensorViewModel: SensorViewModel,
    private val locationProvider: LocationProvider
) {

    // Listener for ride events
    private var listener: RideListener? = null

    // Timer for periodic updates
    private var timer: ScheduledExecutorService? = null

    // Current distance traveled during the ride
    private var distance = 0.0
    // Current elapsed time of the ride
    private var elapsed = 0.0

    // Last recorded location during the ride
    private var lastLocation: Location? = null
    private var lastStatus: RideStatus = RideStatus.Disabled
    // Age after which the last location counts as stale
    private val timeoutMs = Interval(300) { Second::class.java.newInstance() }.inMilliseconds().longValue()
    private var priorStatus: RideStatus = RideStatus.Disabled
    // Previous ride status
    private var previousStatus: RideStatus = RideStatus.Disabled
    // Current ride status
    private var status = RideStatus.Stopped
    // Outcome of the last start attempt
    private var saveState = -1
    private val threads = 5
    private val ticker = 1.seconds

    var elapsedSeconds: Long = 0L
        private set

    // Debug labels of the last distance and elapsed updates
    private var distanceLabel: String = "Nope"
    private var elapsedLabel: String = "Nope"
    private var lastDelta: Double = -1.0

    // Status at the time the last location was processed
    private var previousStatusLive: RideStatus = RideStatus.Disabled

    private var locationState: Int = 0

    /**
     * This returns the list of locations in our current ride
     */
    fun getRoute(): List<LatLng> {
        // This is empty when there is no current ride or route.
        return rideRepository.getViewModel()?.ridePoints?.map {
            it.position
        }.orEmpty()
    }

    private fun isNotRecording(): Boolean {
        return status != RideStatus.Recording
    }

    // Marker of the last step reached while updating or saving
    private var state = -1

    init {

        locationViewModel.viewModelScope.launch {
            locationViewModel.lastLocationFlow().collect {
                onLocationChanged(it)
            }
        }

        sensorViewModel.viewModelScope.launch {
            sensorViewModel.sensorValues.collect { value ->
                sensorManager.update(
                    value
                )
            }
        }

        activityProvider.start()

        val prineVel = rideRepository.getViewModel()
        if (prineVel == null) {
            // A stored ride always comes back Paused, never Recording.
            setStatus(RideStatus.Stopped)
        } else {
            // Calculate and set the elapsed time based on the recorded ride data
            val element = prineVel.duration / getTickerConfig().inSeconds().value()
            // This restores the tick count from the stored elapsed value, so ticking resumes from
            // it.
            elapsedSeconds = element.toLong()

            // Update the distance and elapsed time accordingly
            updateDistance(prineVel.distance)
            updateElapsed(prineVel.duration)

            // Set the status to Paused after setting up the initial values
            setStatus(RideStatus.Paused)

            // Update the UI elements with the retrieved ride data
            ridingDataViewModel.rideId = prineVel.guid
            // This must come after setStatus(Paused), because every setStatus call clears
            // isRestored.
            ridingDataViewModel.isRestored = true
            sensorViewModel.sensorState.value = prineVel.overSampleRate
        }
    }

    @Synchronized
    private fun resetRide() {
        updateDistance(0.0)
        updateElapsed(0.0)
        setStatus(RideStatus.Stopped)

        ridingDataViewModel.rideId = null
        // The next ride's track starts empty.
        ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.routeFlow.emit(emptyList())
        }
    }

    /**
     * This does nothing unless Recording. Pausing leaves the timer running, so while paused the
     * ticks are skipped rather than stopped.
     */
    private val tickTask = Runnable { synchronized(this@RideRecorder) {
        if (status == RideStatus.Recording) {
            elapsedSeconds += 1

            updateElapsed(elapsedSeconds * ticker.inSeconds().value())

            val locationInstance = lastLocation

            // No sample is recorded until a first location arrives. Each tick asks for one
            // instead.
            if (locationInstance == null) {
                locationProvider.boostAccuracy()
                return@Runnable
            }

            // Ask for a fresh location when the last one is too old
            if (locationInstance.time + timeoutMs < System.currentTimeMillis()) {
                locationProvider.boostAccuracy()
            }

            // A stale location is still recorded on this tick. The requested update only affects
            // later ticks.
            rideRepository.recordSample(
                distance,
                elapsed,
                locationInstance,
                getSpeed(),
                getMotionSample()
            )
        }
    } }

    private fun getMotionSample() = ridingDataViewModel.motion.value

    private fun getTickerConfig(): Interval<Millisecond> {
        return ticker.inMilliseconds()
    }

    /**
     * Returns the current ride ID
     */
    private fun getRideId(): String? {
        return ridingDataViewModel.rideId
    }

    private fun stopTimer() {
        // shutdown lets a running tick finish. Nulling the field lets start or resume create a new
        // timer.
        timer?.shutdown()
        timer = null
    }

    private fun startTimer() {
        timer = Executors.newScheduledThreadPool(threads)
        // The initial delay is 0, so the first tick runs at once. elapsedSeconds must already be
        // set before this is called.
        timer?.scheduleAtFixedRate(
            tickTask, 0, getTickerConfig().longValue(), TimeUnit.MILLISECONDS
        )
    }

    @Synchronized
    fun setStatus(newStatus: RideStatus) {

        ridingDataViewModel.isRestored = false

        rideRepository.setRideStatus(newStatus)

        if (newStatus.isRecordable()) {
            sensorManager.ensureStarted()
        }

        when (newStatus) {
            RideStatus.Recording -> listener?.startRecording()
            else -> listener?.stopRecording()
        }

        // This keeps the status from before this change.
        priorStatus = this.status

        this.status = newStatus

        lastStatus = newStatus

        ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.statusFlow.emit(newStatus)
        }
        locationViewModel.viewModelScope.launch {
            locationViewModel.trackingStatus().emit(newStatus.getLocationAccuracy())
        }

        when (newStatus) {
            RideStatus.Recording -> teldaLiaCoordinator.resetState()
            RideStatus.Paused -> teldaLiaCoordinator.release()
            else -> teldaLiaCoordinator.deactivate()
        }

        // The first status change, from init or the first start(), is not logged, because
        // previousStatus is still Disabled. After that it always holds the latest status.
        if (previousStatus != RideStatus.Disabled) {
            logger.trackRideStatus(newStatus)
        }

        previousStatus = this.status
    }

    fun setListener(rideListener: RideListener) {
        listener = rideListener
    }

    @Synchronized
    fun start() {
        val isTracking = locationViewModel.isTracking().value

        if (!isTracking) {
            // saveState codes: 1 means location is off, 2 means a pending ride exists, 0 means
            // started.
            saveState = 1
            return
        }

        // Only a ride that can still be recorded is pending; a stopped (discarded) one is not.
        val existingId = rideRepository.getViewModel()?.guid
        if (existingId != null) {
            saveState = 2
            // The pending ride goes on when it is paused (a restored ride comes back paused).
            resume()
            return
        }

        saveState = 0

        val id = rideRepository.createRide()
        // rideId is assigned when the coroutine runs, not before this method returns.
        ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.rideId = id
        }

        updateDistance(0.0)
        updateElapsed(0.0)

        setStatus(RideStatus.Recording)

        elapsedSeconds = ridingDataViewModel.initialDuration.value.seconds.inSeconds().longValue()

        activityProvider.start()
        sensorManager.ensureStarted()

        // This is launched after setStatus's own accuracy emission.
        locationViewModel.viewModelScope.launch {
            locationViewModel.trackingStatus().emit(LocationAccuracy.HIGH)
        }

        // This avoids a second executor ticking the same task.
        if (timer == null) {
            startTimer()
        }
    }

    fun stop() {
        setStatus(RideStatus.Stopped)
        activityProvider.stop()
        resetRide()
        stopTimer()
    }

    fun pause() {
        activityProvider.pause()
        setStatus(RideStatus.Paused)
    }

    fun resume() {
        // Only Paused can resume. Any other status is ignored.
        if (status == RideStatus.Paused) {
            sensorManager.ensureStarted()
            if (timer == null) {
                startTimer()
            }
            setStatus(RideStatus.Recording)
        }
    }

    /**
     * Update the distance of the ride
     *
     * @param val The distance value to update
     */
    private fun updateDistance(`val`: Double) {
        // This keeps old and new values, for example "O: 1.50 - N: 2.75".
        distanceLabel = String.format("O: %.2f - N: %.2f", distance, `val`)

        distance = `val`

        ridingDataViewModel.viewModelScope.launch {
            // This runs when the coroutine is dispatched, so it can be set after state = 9.
            state = 7
            ridingDataViewModel.distanceFlow.emit(`val`)
        }

        state = 9
    }

    fun getStatusOf(): RideStatus {
        return status
    }

    @Synchronized
    private fun onLocationChanged(location: Location?) {
        // Retrieve and process the given location
        val locationInstance = location
            ?: run {
                // If location is null, mark it and exit
                locationState = 1
                return // Exit the method
            }

        // Update the previous status with the current status
        previousStatusLive = getStatusOf()

        // Get the last recorded location
        val profilingLocation = lastLocation

        // Update the last location with the newly provided one
        lastLocation = locationInstance

        // Check if there was a previous location
        if (profilingLocation == null) {
            // If there was no previous location, mark it and exit
            locationState = 3
            return // Exit the method
        }

        // Check if the ride is currently being recorded
        if (getStatusOf() == RideStatus.Recording) {
            locationState = 0

            // The start time is set only on the first location processed while recording.
            if (locationViewModel.lastFixTime() == null) {
                locationViewModel.setLastFixTime(System.currentTimeMillis())
            }

            // If either fix is invalid, 0 is added, but the new fix still becomes lastLocation.
            val dist = if (profilingLocation.isValid() && locationInstance.isValid()) {
                profilingLocation.distanceTo(locationInstance).toDouble()
            } else {
                0.0
            }
            lastDelta = dist
            updateDistance(distance + dist)
            ridingDataViewModel.viewModelScope.launch {
                ridingDataViewModel.routeFlow.emit(
                    ridingDataViewModel.route.value.toList() + locationInstance.toLatLng()
                )
            }

        } else {
            locationState = 2
        }
    }

    private fun getSpeed(): Double {
        return ridingDataViewModel.speed.value.toDouble()
    }

    private fun updateElapsed(value: Double) {
        elapsedLabel = String.format("O: %.2f - N: %.2f", elapsed, value)

        elapsed = value

        ridingDataViewModel.viewModelScope.launch {
            state = 8
            ridingDataViewModel.elapsedFlow.emit(value)
        }
        state = 10
    }

    /**
     * Save the ride
     *
     * @return The id of the saved ride, or an empty string when there is no ride
     */
    fun saveRide(rideName: String, savedRideReport: RideReport): String {
        val rideId = getRideId()

        // With no ride id this returns "" and nothing is saved or stopped.
        rideId ?: run {
            return ""
        }

        // These markers record how far saving got before a failure.
        state = 1

        rideRepository.saveReport(rideName, savedRideReport)

        state = 2

        setStatus(RideStatus.Saved)

        state = 3

        // resetRide clears the ride id and sets Stopped. The id captured above is the one
        // uploaded, and the final status is Stopped, not Saved.
        resetRide()

        state = 4

        stopTimer()

        uploadManager.enqueueUpload(rideId)

        return rideId
    }

    fun discard() {
        val rideId = getRideId();

        rideId?.let {
            logger.trackDiscardRide(rideId)
        } ?: run {
            val payload = JSONObject()
                .put("recorder_service", "No ride id found")

            logger.trackEvent(LogEvent.DiscardRide, payload)
        }

        rideRepository.finishRide()

        // The id is read again after discardRide, and an upload happens only if it is still set.
        getRideId()?.let {
            uploadManager.enqueueUpload(it)
        }

        setStatus(RideStatus.Discarded)
        // The final status is Stopped after Discarded.
        resetRide()
        stopTimer()
    }

    /**
     * Notifies the listener that recording has stopped.
     */
    fun stopListener() {
        // This notifies without changing status.
        listener?.stopRecording()
    }
}
