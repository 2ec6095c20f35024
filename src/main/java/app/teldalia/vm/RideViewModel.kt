package app.teldalia.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contact.RideDetectionState
import app.contact.RideIncidentAction
import app.teldalia.model.SensitivityLevel
import com.seltezo.prinevel.NotifiedContactDTO
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Each state is a private MutableStateFlow with a read-only view. The mutable...() accessors let
 * callers write to the flow directly.
 */
class RideViewModel : ViewModel() {

    fun countdownFlow() = countdownFlow
    private val countdown = MutableStateFlow(0)
    private val countdownFlow = countdown.asStateFlow()
    fun mutableCountdown() = countdown

    fun rideStateFlow() = rideStateFlow
    private val rideState = MutableStateFlow<RideDetectionState>(RideDetectionState.Inactive)
    val rideStateFlow = rideState.asStateFlow()
    fun mutableRideState() = rideState

    private val statusType = MutableStateFlow<RideIncidentAction>(RideIncidentAction.None)
    private val statusTypeFlow = statusType.asStateFlow()
    fun mutableStatusType() = statusType

    fun gpsEnabledFlow() = gpsEnabledFlow
    private val gpsEnabled = MutableStateFlow(false)
    val gpsEnabledFlow = gpsEnabled.asStateFlow()
    fun mutableGpsEnabled() = gpsEnabled

    fun networkEnabledFlow() = networkEnabledFlow
    private val networkEnabled = MutableStateFlow(true)
    val networkEnabledFlow = networkEnabled.asStateFlow()
    fun mutableNetworkEnabled() = networkEnabled

    fun accuracyModeFlow() = accuracyModeFlow
    private val accuracyMode = MutableStateFlow<SensitivityLevel>(SensitivityLevel.High)
    private val accuracyModeFlow = accuracyMode.asStateFlow()
    fun mutableAccuracyMode() = accuracyMode

    fun notifiedContactsFlow() = notifiedContactsFlow
    private val notifiedContacts = MutableStateFlow<List<NotifiedContactDTO>>(emptyList())
    private val notifiedContactsFlow = notifiedContacts.asStateFlow()
    fun mutableNotifiedContacts() = notifiedContacts

    fun elapsedTimeFlow() = elapsedTimeFlow

    /**
     * A null value means nothing has been emitted yet.
     */
    private val elapsedTime = MutableStateFlow<Long?>(null)
    val elapsedTimeFlow = elapsedTime.asStateFlow()
    fun mutableElapsedTime() = elapsedTime

    private var startTime: Long? = null

    private var isPaused: Boolean = false

    private var isRecording: Boolean = false

    /**
     * The most recent recording tick.
     */
    private var lastTickTime: Long? = null

    private var totalDuration: Long? = null

    /**
     * The last tick less the emitted elapsed time, or the last tick alone when
     * that time is not positive; null when either is unknown.
     */
    fun computeElapsedTime(): Long? {
        // Example: last tick 5000 and emitted time 2000 give 3000, while emitted time 0 gives
        // 5000.
        val endTime = lastTickTime ?: return null
        val cumulative = elapsedTime.value ?: return null
        return if (cumulative > 0) endTime - cumulative else endTime
    }

    /**
     * The total duration less the elapsed time.
     *
     * A null value means either is unknown or the result is negative.
     */
    fun remainingTime(): Long? {
        val total = totalDuration ?: return null
        val elapsed = computeElapsedTime() ?: return null
        // Example: total 10000 and elapsed 3000 leave 7000. Elapsed 12000 gives -2000, which is
        // returned as null.
        val remaining = total - elapsed

        return if (remaining >= 0) remaining else null
    }

    /**
     * The purchase flag (gpsEnabled) starts false, until the rider settings replay the stored one.
     */
    fun isGpsAndNetworkEnabled() = gpsEnabled.value && networkEnabled.value

    fun isPaused() = isPaused

    fun isRecording() = isRecording

    fun setStartTime(startTime: Long?) {
        this.startTime = startTime
    }

    fun setPaused(paused: Boolean) {
        this.isPaused = paused
    }

    fun setTotalDuration(duration: Long?) {
        this.totalDuration = duration
    }

    fun setLastTickTime(time: Long?) {
        // A null time clears lastTickTime but leaves elapsedTime at its last emitted value. The
        // emit is launched in viewModelScope, so elapsedTime may change after lastTickTime.
        time?.let { viewModelScope.launch { elapsedTime.emit(it) } }
        this.lastTickTime = time
    }

    fun setRecording(recording: Boolean) {
        this.isRecording = recording
    }

    /**
     * The rider bought crash detection; the rider settings write it into the gpsEnabled flow.
     */
    fun hubPurchased() = gpsEnabledFlow

    val stateFlow get() = gpsEnabledFlow

    val purchaseState get() = gpsEnabledFlow

}
