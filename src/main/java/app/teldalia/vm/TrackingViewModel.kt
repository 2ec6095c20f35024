/*
 * Keeps the latest tracked location, the current location, a flag for whether tracking is active
 * and the tracking accuracy status as state flows. Both location flows start from a placeholder
 * fix at 0,0 with speed 0, and collectors see that value until a real fix is written. The
 * last-location flow also watches whether it has collectors and mirrors that into
 * subscriptionCount.
 */
package app.teldalia.vm

import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import location.tracking.LocationAccuracy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class TrackingViewModel : ViewModel() {

    fun trackingStatusFlow() = trackingStatusFlow
    private val trackingStatus = MutableStateFlow(LocationAccuracy.IDLE)
    private val trackingStatusFlow = trackingStatus.asStateFlow()

    /**
     * The time of the last recorded fix.
     */
    private var lastFixTime: Long? = null

    fun lastLocationFlow() = lastLocationFlow

    /**
     * Raised when the last location state gains subscribers and lowered when it loses them all.
     */
    private var subscriptionCount = 0

    private val lastLocationState: MutableStateFlow<Location> = run {
        val initialValue = Location("initialized")
        initialValue.latitude = 0.0
        initialValue.longitude = 0.0
        initialValue.speed = 0f
        val state = MutableStateFlow(initialValue)
        // distinctUntilChanged passes only changes between having no collectors and having some.
        // The first false finds the counter at 0 and is ignored. The counter then goes from 0 to 1
        // when collectors appear and back to 0 when they all leave. The watcher runs in
        // viewModelScope, so it stops when the ViewModel is cleared.
        state.subscriptionCount
            .map { it > 0 }
            .distinctUntilChanged()
            .onEach { added ->
                "Subscription count = added ($added)"
                if (!added) {
                    if (subscriptionCount > 0) {
                        subscriptionCount--
                    }
                } else {
                    subscriptionCount++
                }
            }
            .launchIn(viewModelScope)
        state
    }

    private val lastLocationFlow = lastLocationState.asStateFlow()

    private val currentLocationState = run {
        val initialValue = Location("initialized")
        initialValue.latitude = 0.0
        initialValue.longitude = 0.0
        initialValue.speed = 0f
        MutableStateFlow(initialValue)
    }

    private val currentLocationFlow = currentLocationState.asStateFlow()

    fun currentLocationFlow() = currentLocationFlow
    fun currentLocationState() = currentLocationState
    /**
     * Returns a snapshot Int and not a flow, so callers must read it again to see changes.
     */
    fun subscriptionCount() = subscriptionCount
    fun lastLocationState() = lastLocationState
    fun isTracking() = isTracking

    fun isTrackingFlow() = isTrackingFlow
    private val isTracking = MutableStateFlow(false)
    private val isTrackingFlow = isTracking.asStateFlow()

    fun trackingStatus() = trackingStatus

    fun lastFixTime() = lastFixTime
    fun setLastFixTime(value: Long?) {
        lastFixTime = value
    }
}
