package app.teldalia.vm

import androidx.lifecycle.ViewModel
import app.contact.RecordingState
import app.galdelia.GaldeLia
import app.galdelia.GaldeLiaType
import app.galdelia.ModeTally
import com.google.android.gms.maps.model.LatLng
import com.seltezo.prinevel.motion.ActivityType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State of the ride being recorded: the recorder writes it, the hub, the car screen, the
 * notification and the game tracking read it. One shared instance comes from the ride SDK graph.
 */
class RidingDataViewModel : ViewModel() {

    /** The recorder's status; the recorder is the only writer. */
    val statusFlow = MutableStateFlow(RecordingState.Stopped)
    val recordingStateFlow: StateFlow<RecordingState> = statusFlow.asStateFlow()
    val recordingState: StateFlow<RecordingState> get() = recordingStateFlow
    val recordingStatusFlow: StateFlow<RecordingState> get() = recordingStateFlow

    fun statusFlow(): StateFlow<RecordingState> = recordingStateFlow
    fun recordingState(): StateFlow<RecordingState> = recordingStateFlow
    fun recordingStatusFlow(): StateFlow<RecordingState> = recordingStateFlow
    fun recordingModeFlow(): StateFlow<RecordingState> = recordingStateFlow

    /** Metres ridden in the current ride. */
    val distanceFlow = MutableStateFlow(0.0)
    fun distanceFlow(): StateFlow<Double> = distanceFlow
    fun getDistance(): StateFlow<Double> = distanceFlow

    /** Seconds ridden in the current ride. */
    val elapsedFlow = MutableStateFlow(0.0)
    val durationFlow: StateFlow<Double> = elapsedFlow.asStateFlow()
    fun durationFlow(): StateFlow<Double> = durationFlow
    fun getDuration(): StateFlow<Double> = durationFlow

    /** Seconds a restored ride had already run when recording starts again. */
    val initialDuration = MutableStateFlow(0L)

    /** Speed in metres per second, 0 while no ride is recorded or paused. */
    val speedFlow = MutableStateFlow(0.0)
    val speed: StateFlow<Double> = speedFlow.asStateFlow()
    fun speedFlow(): MutableStateFlow<Double> = speedFlow

    /** Route of the current ride. */
    val routeFlow = MutableStateFlow<List<LatLng>>(emptyList())
    val route: StateFlow<List<LatLng>> = routeFlow.asStateFlow()

    /** Lean angle in degrees. */
    val angle = MutableStateFlow(0.0)

    /** The rider's activity as last recognised. */
    val activityTypes = MutableStateFlow(ActivityType.Unknown)
    val motion: StateFlow<ActivityType> = activityTypes.asStateFlow()

    /** Confidence per mode of the last classified sensor batch, and its dominant mode. */
    val galdeLiaResultFlow = MutableStateFlow(ModeTally())
    val galdeLiaTally: StateFlow<ModeTally> = galdeLiaResultFlow.asStateFlow()
    val galdeLiaFlow = MutableStateFlow(GaldeLia(GaldeLiaType.Unknown, 100))

    /** Guid of the ride being recorded, null when there is none. */
    var rideId: String? = null
    val currentRideGuid: String? get() = rideId
    val sessionTag: String? get() = rideId

    /** True while the ride was restored from storage and not changed since. */
    var isRestored = false

    @get:JvmName("isRecordingNow")
    val isRecording: Boolean get() = isRecording()
    fun isRecording(): Boolean = recordingStateFlow.value == RecordingState.Recording

    /** Recording or paused. */
    fun isRideActive(): Boolean = recordingStateFlow.value.isRecordable()

    /** A ride restored from storage waits to be resumed. */
    fun shouldResumeRecording(): Boolean = isRestored && isRideActive()

    /** Recording is possible: the recorder has not been disabled. */
    val isEnabled: Boolean get() = recordingStateFlow.value != RecordingState.Disabled
}
