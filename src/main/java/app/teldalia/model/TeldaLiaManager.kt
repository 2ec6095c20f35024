/*
 * Runs a ride crash-detection state machine. Sensor, speed and location flows collected in
 * startCollectors feed processSensorReading, which asks the current Detector to evaluate each
 * reading. Depending on the result, it moves AlertState forward, hands off to a network
 * RideIncidentAction, or resets. setMode dispatches those actions to createIncident,
 * notifyContacts and abortEscalation, which call RideIncidentRepository and clear the incident
 * through setIncident when a precondition or call fails. Each state change swaps the Detector
 * through createProcessor and, only while isTeldaLiaEnabled holds, mirrors state, mode, countdowns
 * and contacts into RideViewModel flows.
 */
package app.teldalia.model

import kotlinx.coroutines.Dispatchers
import android.location.Location
import androidx.lifecycle.viewModelScope
import app.config.RiderPrefs
import app.contact.RecordingState
import app.contact.RideDetectionState
import app.contact.RideIncidentAction
import app.contact.SpeedCancelTestMode
import contacts.Contacts
import app.teldalia.vm.FnocViewModel
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.SensorDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.detection.AccelerationDetector
import app.detection.AlwaysRemainDetector
import app.detection.Detector
import app.detection.IdleDetector
import app.detection.SpeedDropDetector
import app.detection.TimedDetector
import app.extensions.toLatLng
import app.extensions.toPoints
import app.geometry.convertToG
import app.geometry.rms
import app.prinevel.network.ApiResult
import app.prinevel.network.RideIncidentRepository
import crashtest.DefaultModeTestDetails
import crashtest.TestDetails
import com.kizitonwose.time.Interval as Countdown
import com.kizitonwose.time.Second as SamplingDuration
import com.kizitonwose.time.Millisecond as SamplingFrequency
import app.timing.samplingFrequency
import app.timing.timeout
import com.seltezo.prinevel.exception.NoContactsSetError
import com.seltezo.prinevel.exception.NoLocationError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import notification.service.EscalationNotifier
import app.elnovia.RideTracker
import javax.inject.Inject
import javax.inject.Singleton

/**
 * There is a single instance holding the detection state, and its init block starts every
 * collector during construction, so the injected view models must already be usable.
 */
@Singleton
open class TeldaLiaManager @Inject constructor(
    private val api: RideIncidentRepository,
    private val emergencyContacts: Contacts,
    private val sdkSettings: RiderPrefs,
    private val teldaLiaViewModel: RideViewModel,
    private val ridingDataViewModel: RidingDataViewModel,
    private val sensorDataViewModel: SensorDataViewModel,
    private val locationDataViewModel: TrackingViewModel,
    private val fnocProviderViewModel: FnocViewModel,
    private val escalationNotifier: EscalationNotifier,
    private val logger: RideTracker,
) {
    /**
     * createProcessor hands crashTimeout and escalateTimeout to TimedDetector, setIncident
     * converts them to milliseconds for the view model, and escalationWindow spaces the repeated
     * escalation notifications.
     */
    companion object {

        val speedLimit: Countdown<SamplingFrequency> = samplingFrequency(100)
        val crashTimeout: Countdown<SamplingDuration> = timeout(180)
        val escalateTimeout: Countdown<SamplingDuration> = timeout(30)
        val accelerationThreshold: Countdown<SamplingDuration> = timeout(7.0)
        val cancelWindow: Countdown<SamplingDuration> = timeout(5)
        val speedThreshold: Countdown<SamplingDuration> = timeout(10)
        val escalationWindow: Countdown<SamplingDuration> = timeout(12)
    }

    /**
     * This is the remaining-time mark at or below which the next escalation notification is shown;
     * null means none has been shown yet in the current Crashed phase.
     */
    private var lastTime: Long? = null
    /**
     * This counts every sensor sample received, including those that processSensorReading then
     * ignores.
     */
    var tickCount = 0
        private set
    private var currentLocation: Location? = null
    var speed: Double = 0.0
        private set
    var details: TestDetails? = null
        private set
    var incident: IncidentRecord? = null
        private set
    private var lastResult: StepAction = StepAction.Reset

    private val testTag = "CL_TEST"
    /**
     * Repository calls run here, and Dispatchers.Main means code after each suspending call runs
     * on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private var sensitivity = DetectionMode.HIGH
    /**
     * This starts as an AccelerationDetector, the type createProcessor returns for Detecting, and
     * it is built while details is still null.
     */
    private var processor: Detector =
        AccelerationDetector(sensitivity, details)

    var state: AlertState = AlertState.Inactive
        private set

    /**
     * This is the pending network action, and any value other than None makes processSensorReading
     * skip readings; setMode stores Reset as None.
     */
    private var mode: RideIncidentAction = RideIncidentAction.None

    /**
     * Readings can arrive before startTestMode is called, but processSensorReading ignores them
     * unless details is set or a recording is active.
     */
    init {
        startCollectors()
    }

    /**
     * Every call returns a new instance built with the current sensitivity and details, so each
     * transition starts with a fresh detector.
     */
    private fun createProcessor(value: AlertState): Detector = when (value) {
        AlertState.Verifying -> SpeedDropDetector(sensitivity, details)
        AlertState.Crashed -> TimedDetector(
            sensitivity,
            crashTimeout,
            escalateTimeout,
            details
        )
        AlertState.Inactive -> IdleDetector(sensitivity, details)
        AlertState.Detecting -> AccelerationDetector(sensitivity, details)
        AlertState.Escalated -> AlwaysRemainDetector(sensitivity, details)
    }

    /**
     * An existing incident leads to a reset instead of a second post, and so does a missing
     * location fix; setIncident(null) then calls setMode(Reset), which returns detection to
     * Detecting.
     */
    private fun createIncident() {
        if (this.incident != null) {
            setIncident(null)
            return
        }

        val location = currentLocation
        val latLng = if (location != null) location.toLatLng() else null
        if (latLng == null) {
            setIncident(null)
            return
        }

        scope.launch {
            val guid = fnocProviderViewModel.providerFlow().value.id
            val result = api.createIncident(
                isTest = hasDetails(),
                position = latLng,
                rideId = sessionTag(),
                isActive = isTeldaLiaEnabled(),
                providerId = guid,
            )

            if (result !is ApiResult.Success) {
                setIncident(null)
                return@launch
            }

            val dto = result.payload
            // This counter is incremented once for each successfully created incident, and
            // resetState sets it back to 0.
            val currentCount = (teldaLiaViewModel.countdownFlow().value as Number).toInt()

            teldaLiaViewModel.viewModelScope.launch {
                teldaLiaViewModel.mutableCountdown().emit(currentCount + 1)
            }

            // Storing the record starts the view-model countdown values in setIncident, and
            // setMode(None) then clears CreateIncident and advances to state.nextState.
            setIncident(
                IncidentRecord(
                    dto.incidentId,
                    dto.incidentKey,
                    details,
                )
            )
            setMode(RideIncidentAction.None)
        }
    }

    /**
     * Without an incident id or a location fix, the incident is cleared and detection resets
     * instead of escalating.
     */
    private fun notifyContacts() {
        val incidentId = incident?.incidentId
        if (incidentId == null) {
            setIncident(null)
            return
        }

        val location = currentLocation
        val latLng = if (location != null) location.toLatLng() else null
        if (latLng == null) {
            setIncident(null)
            return
        }

        scope.launch {
            // simulateCrash sets the paused flag, and clearing an incident through
            // setIncident(null) unsets it.
            val isAlertActive = teldaLiaViewModel.isPaused()
            val result = api.escalateIncident(incidentId, latLng, isAlertActive)
            if (result !is ApiResult.Success) {
                setIncident(null)
                return@launch
            }

            incident?.let {
                logger.trackTeldaLiaEscalated(speed, it.incidentGuid)
            }
            // This advances the state, and in setMode's None branch the escalation is cancelled
            // straight away if the feature is disabled at that moment.
            setMode(RideIncidentAction.None)

            if (!isTeldaLiaEnabled()) return@launch
            val list = result.payload.notifications
            teldaLiaViewModel.viewModelScope.launch {
                teldaLiaViewModel.mutableNotifiedContacts().emit(list)
            }
        }
    }

    /**
     * The processor is replaced before the state is published, because toClientMode reads
     * processor for Crashed and needs the new TimedDetector.
     */
    private fun transitionTo(value: AlertState) {
        processor = createProcessor(value)
        this.state = value

        when (value) {
            AlertState.Verifying -> {
                val sample = sensorDataViewModel.sensorData.value
                logger.trackTeldaLiaDetected(speed, sample.linearAcceleration.rms(), sample.rotation.rms())
            }
            AlertState.Crashed -> {
                val record = incident
                if (record != null) {
                    logger.trackTeldaLiaVerified(speed, record.incidentGuid)
                }
            }
            else -> Unit
        }

        // The analytics calls above run regardless, while the UI emissions and notification
        // handling below run only when GPS and network are enabled.
        if (!isTeldaLiaEnabled()) return

        teldaLiaViewModel.viewModelScope.launch {
            teldaLiaViewModel.mutableRideState().emit(toClientMode(value))
        }

        // Leaving Crashed dismisses the escalation notification, and any state other than
        // Escalated empties the notified-contacts list.
        if (value != AlertState.Crashed) {
            escalationNotifier.cancel2()
        }
        if (value != AlertState.Escalated) {
            teldaLiaViewModel.viewModelScope.launch {
                teldaLiaViewModel.mutableNotifiedContacts().emit(emptyList())
            }
        }
    }

    open fun release() = Unit

    /**
     * Besides zeroing the incident counter, clearing the incident through setIncident also resets
     * details, pause and mode.
     */
    open fun resetState() {
        teldaLiaViewModel.viewModelScope.launch {
            teldaLiaViewModel.mutableCountdown().emit(0)
        }
        setIncident(null)
    }

    open fun deactivate() {
        transitionTo(AlertState.Inactive)
    }

    /**
     * This only has an effect while a TimedDetector is installed, which createProcessor does only
     * for Crashed.
     */
    fun clearCrashedConditions() {
        val currentProcessor = processor
        if (currentProcessor !is TimedDetector) return

        currentProcessor.setSilentDuration(Countdown(0) { SamplingDuration::class.java.newInstance() })
    }

    /**
     * Before escalation a cancel is reported as UserAbort; once Escalated it becomes CancelNotify,
     * which is reported as EscalationCancel.
     */
    fun cancelIncident() {
        setMode(
            if (state != AlertState.Escalated) {
                RideIncidentAction.CancelIncident
            } else {
                RideIncidentAction.CancelNotify
            },
        )
    }

    /**
     * Pausing happens in every state, but the elapsed count jumps to crashTimeout (converted with
     * toPoints) only when the TimedDetector is active.
     */
    fun simulateCrash() {
        teldaLiaViewModel.setPaused(true)

        val currentProcessor = processor
        if (currentProcessor !is TimedDetector) return

        val duration = crashTimeout.toPoints()
        currentProcessor.setElapsedCount(duration)
    }

    private fun hasContacts(): Boolean = emergencyContacts.isNotEmpty()

    /**
     * When no ride session tag exists, the fixed test tag is sent as the ride id.
     */
    private fun sessionTag(): String {
        return ridingDataViewModel.sessionTag ?: testTag
    }

    /**
     * This is the single dispatcher for actions, and repeating the current mode does nothing.
     * Reset is stored as None but still dispatched as Reset, which moves to Detecting. Example:
     * with mode NotifyContacts, a call to setMode(None) stores None and advances through
     * nextState; if the feature is now disabled, abortEscalation(EscalationCancel) also runs.
     */
    fun setMode(value: RideIncidentAction) {
        val oldValue = mode
        if (value == oldValue) return

        mode = if (value == RideIncidentAction.Reset) RideIncidentAction.None else value

        when (value) {
            RideIncidentAction.SelfCancel -> abortEscalation(AbortReason.SpeedAbort)
            RideIncidentAction.CreateIncident -> createIncident()
            RideIncidentAction.NotifyContacts -> notifyContacts()
            RideIncidentAction.CancelNotify -> abortEscalation(AbortReason.EscalationCancel)
            RideIncidentAction.CancelIncident -> abortEscalation(AbortReason.UserAbort)
            RideIncidentAction.Reset -> transitionTo(AlertState.Detecting)
            RideIncidentAction.LogIncident -> transitionTo(AlertState.Verifying)
            RideIncidentAction.None -> {
                transitionTo(state.nextState)

                val ignored = oldValue == RideIncidentAction.NotifyContacts && !isTeldaLiaEnabled()

                if (ignored) {
                    abortEscalation(AbortReason.EscalationCancel)
                }
            }
            else -> Unit
        }

        // The status published here is the stored mode, so a Reset appears to the UI as None.
        if (!isTeldaLiaEnabled()) return

        teldaLiaViewModel.viewModelScope.launch {
            teldaLiaViewModel.mutableStatusType().emit(mode)
        }
    }

    /**
     * Both precondition checks throw before any state changes. Non-developer settings still get
     * DefaultModeTestDetails, so hasDetails is true and incidents are posted as tests.
     */
    fun startTestMode(testMode: SpeedCancelTestMode) {
        if (!hasContacts()) throw NoContactsSetError()
        if (currentLocation == null) throw NoLocationError()

        setIncident(null)
        setDetails(if (sdkSettings.isDeveloper) testMode.testDetails else DefaultModeTestDetails())
        transitionTo(AlertState.Detecting)
    }

    /**
     * A null value also clears details, unpauses and dispatches Reset before the view-model timers
     * are nulled. A record sets total duration from escalateTimeout, last tick from crashTimeout
     * and start time to now, all in milliseconds. incident is assigned last, so the old record is
     * still visible while setMode(Reset) runs.
     */
    private fun setIncident(value: IncidentRecord?) {
        if (value == null) {
            setDetails(null)
            teldaLiaViewModel.setPaused(false)
            setMode(RideIncidentAction.Reset)
        }

        teldaLiaViewModel.viewModelScope.launch {
            teldaLiaViewModel.setTotalDuration(
                value?.let { escalateTimeout.inMilliseconds().longValue() },
            )
            teldaLiaViewModel.setLastTickTime(
                value?.let { crashTimeout.inMilliseconds().longValue() },
            )
            teldaLiaViewModel.setStartTime(
                value?.let { System.currentTimeMillis() },
            )
        }

        incident = value
    }

    private fun startCollectors() {
        ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.speed.collect { value ->
                speed = value.toDouble()
            }
        }

        locationDataViewModel.viewModelScope.launch {
            locationDataViewModel.lastLocationFlow().collect { value ->
                currentLocation = value
            }
        }

        // Each sample drives detection first; then, only while Crashed with an incident, it pushes
        // the record's remaining time to the elapsed-time flow that the collector below throttles.
        sensorDataViewModel.viewModelScope.launch {
            sensorDataViewModel.sensorData.collect { value ->
                tickCount++

                val currentSpeed = speed
                // Acceleration is converted to g before its RMS is taken, while rotation is used
                // as-is.
                val acceleration = value.acceleration.convertToG().rms()
                val rotation = value.rotation.rms()

                processSensorReading(acceleration, rotation, currentSpeed)

                val record = incident ?: return@collect
                if (state != AlertState.Crashed) return@collect

                if (!isTeldaLiaEnabled()) return@collect
                teldaLiaViewModel.viewModelScope.launch {
                    teldaLiaViewModel.mutableElapsedTime().emit(record.remainingMillis)
                }
            }
        }

        teldaLiaViewModel.viewModelScope.launch {
            teldaLiaViewModel.accuracyModeFlow().collect { value ->
                val sensitivityLevel = toSensitivity(value)
                setSensitivityMode(sensitivityLevel)
            }
        }
        teldaLiaViewModel.viewModelScope.launch {
            teldaLiaViewModel.elapsedTimeFlow().collect { value ->
                if (!isTeldaLiaEnabled()) return@collect

                val clientMode = teldaLiaViewModel.rideStateFlow().value
                when (clientMode) {
                    RideDetectionState.Crashed -> {
                        if (value == null) return@collect

                        // Re-show the notification each time the remaining time drops by the escalation window
                        val last = this@TeldaLiaManager.lastTime
                        if (last == null) {
                            // The first value in a Crashed phase shows the notification and sets
                            // the next mark one window lower. For example, a value of 150000 with
                            // a window of 12000 ms sets lastTime to 138000.
                            this@TeldaLiaManager.lastTime = value - escalationWindow.inMilliseconds().longValue()
                            escalationNotifier.show(Countdown(value) { SamplingFrequency::class.java.newInstance() })
                            return@collect
                        }

                        // Values above the mark are skipped: with lastTime at 138000, a value of
                        // 140000 is ignored, while 137000 shows the notification and moves the
                        // mark to 125000.
                        if (value > last) return@collect

                        this@TeldaLiaManager.lastTime =
                            value - escalationWindow.inMilliseconds().longValue()
                        escalationNotifier.show(Countdown(value) { SamplingFrequency::class.java.newInstance() })
                    }
                    else -> {
                        // Any other ride state clears the mark, so the next Crashed phase shows
                        // its first notification at once.
                        this@TeldaLiaManager.lastTime = null
                    }
                }
            }
        }
    }

    private fun processSensorReading(acceleration: Double, rotation: Double, speed: Double) {
        if (mode != RideIncidentAction.None) return

        // With no test details, readings count only while a ride is actively recording.
        if (details == null && ridingDataViewModel.recordingState.value != RecordingState.Recording) {
            return
        }

        val result = processor.evaluate(acceleration, rotation, speed)
        lastResult = result

        // While Crashed, the state is re-emitted for each evaluated reading, so the
        // TimedDetector's crash type is read again each time.
        if (state == AlertState.Crashed && isTeldaLiaEnabled()) {
            teldaLiaViewModel.viewModelScope.launch {
                teldaLiaViewModel.mutableRideState().emit(toClientMode(state))
            }
        }

        when (result) {
            StepAction.Advance -> {
                // A state with a networkMode hands off to setMode instead of advancing, and the
                // network action's success later advances through setMode(None).
                state.networkMode?.let {
                    return setMode(it)
                }

                transitionTo(state.nextState)
            }
            StepAction.Reset -> {
                // A reset while Crashed cancels the server incident as a SpeedAbort; in any other
                // state it only clears locally and returns to Detecting.
                if (state == AlertState.Crashed) {
                    abortEscalation(AbortReason.SpeedAbort)
                    return
                }
                setIncident(null)
            }
            else -> Unit
        }
    }

    /**
     * Without an incident there is nothing to cancel on the server, so this only resets. A failed
     * cancel also resets locally but skips the analytics call.
     */
    private fun abortEscalation(reason: AbortReason) {
        val record = incident
        if (record == null) {
            setIncident(null)
            return
        }

        scope.launch {
            val result = api.cancelIncident(record.incidentId, reason)
            if (result !is ApiResult.Success) {
                setIncident(null)
                return@launch
            }

            logger.trackModeIncident(reason, speed, record.incidentGuid)
            setIncident(null)
        }
    }

    /**
     * Crashed maps to the installed TimedDetector's crash type, which relies on transitionTo
     * having installed that detector before this call.
     */
    private fun toClientMode(alertState: AlertState): RideDetectionState = when (alertState) {
        AlertState.Verifying -> RideDetectionState.Verifying
        AlertState.Detecting -> RideDetectionState.Detecting
        AlertState.Inactive -> RideDetectionState.Inactive
        AlertState.Crashed -> {
            (processor as TimedDetector).getCrashType()
        }
        AlertState.Escalated -> RideDetectionState.Escalated
    }

    private fun setDetails(value: TestDetails?) {
        details = value
        // The view model's recording flag follows whether test details are set.
        teldaLiaViewModel.viewModelScope.launch {
            teldaLiaViewModel.setRecording(value != null)
        }
    }

    fun isTeldaLiaEnabled(): Boolean = teldaLiaViewModel.isGpsAndNetworkEnabled()

    private fun toSensitivity(level: SensitivityLevel): DetectionMode = when (level) {
        SensitivityLevel.Medium -> DetectionMode.MEDIUM
        SensitivityLevel.Low -> DetectionMode.LOW
        SensitivityLevel.High -> DetectionMode.HIGH
        // The Qa level maps to QA only on developer builds and otherwise falls back to HIGH.
        SensitivityLevel.Qa -> if (sdkSettings.isDeveloperBuild) {
            DetectionMode.QA
        } else {
            DetectionMode.HIGH
        }
    }

    private fun hasDetails(): Boolean = details != null

    /**
     * Set the current detection sensitivity.
     * If it changes while detecting, the processor is recreated
     * to apply the new sensitivity thresholds immediately.
     */
    private fun setSensitivityMode(newSensitivity: DetectionMode) {
        // In any other state the new sensitivity takes effect at the next transition, when
        // createProcessor reads it.
        val changed = this.sensitivity != newSensitivity
        this.sensitivity = newSensitivity
        // While detecting, re-create the processor with the new sensitivity
        if (changed && state == AlertState.Detecting) {
            processor = createProcessor(state)
        }
    }
}
