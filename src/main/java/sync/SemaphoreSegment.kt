/*
 * Holds one fixed block of SEGMENT_SIZE atomic slots in a chain of segments linked through prev. A
 * cancelled waiter's slot is overwritten with CANCELLED, and the segment is then told a slot was
 * cleaned.
 */
package sync

import concurrent.Segment
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

internal class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) : Segment<SemaphoreSegment>(id, prev, pointers) {
    override val maxSlots: Int get() = SEGMENT_SIZE
    val slots = AtomicReferenceArray<Any?>(SEGMENT_SIZE)

    override fun onCancellation(index: Int, cause: Throwable?, context: CoroutineContext) {
        // Mark the slot as cancelled.
        slots.set(index, CANCELLED)
        onSlotCleaned()
    }

    override fun toString() = "SemaphoreSegment[id=$id, hashCode=${hashCode()}]"
}
