// Accesses kotlinx.coroutines internal declarations.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.flow.StateFlow

/**
 * An Int state flow built on a shared flow with replay 1 and a buffer that drops the oldest value,
 * so emitting never suspends and the replayed item is the current value.
 */
private class CounterFlow(initialValue: Int) :
    SharedFlowImpl<Int>(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST),
    StateFlow<Int> {

    init {
        // Seeds the replay slot, so value has an item to read from the start.
        tryEmit(initialValue)
    }

    override val value: Int
        get() = synchronized(this) { lastReplayedLocked }

    /**
     * Reads and emits under the same lock as value, so concurrent deltas apply in sequence; for
     * example, 5 plus a delta of 3 emits 8.
     */
    fun addDelta(delta: Int): Boolean {
        return synchronized(this) {
            tryEmit(lastReplayedLocked + delta)
        }
    }
}
