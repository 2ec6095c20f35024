@file:JvmName("UndispatchedStarter")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs this block in the caller's thread with the thread context of [completion], without dispatching.
 * A failure while starting resumes the continuation with that failure.
 */
fun <T> (suspend () -> T).startUndispatched(completion: Continuation<T>) {
    var result: Any? = null
    // The returned continuation is used from here on in place of completion, so probes can observe
    // this coroutine.
    val segment = probeCoroutineCreated(completion)
    try {
        val context = completion.context
        // With no dispatcher involved, the completion's thread context is installed on the
        // caller's thread and restored in finally, even if the block throws.
        val updateState = updateThreadContext(context, null)
        try {
            result = startCoroutineUninterceptedOrReturn(segment)
        } finally {
            restoreThreadContext(context, updateState)
        }
    } catch (e: Throwable) {
        // A start failure goes to the continuation rather than to the caller.
        segment.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes the continuation itself later; only a direct return is delivered
    // here.
    if (result !== COROUTINE_SUSPENDED) @Suppress("UNCHECKED_CAST") segment.resumeWith(Result.success(result as T))
}

/**
 * Runs this block with [receiver] in the caller's thread with the thread context of [completion],
 * without dispatching. A failure while starting resumes the continuation with that failure.
 */
fun <R, T> (suspend R.() -> T).startUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    var result: Any? = null
    val segment = probeCoroutineCreated(completion)
    try {
        val context = completion.context
        val updateState = updateThreadContext(context, null)
        try {
            result = startCoroutineUninterceptedOrReturn(receiver, segment)
        } finally {
            restoreThreadContext(context, updateState)
        }
    } catch (e: Throwable) {
        segment.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) @Suppress("UNCHECKED_CAST") segment.resumeWith(Result.success(result as T))
}

/**
 * Runs [block] with [receiver] on this coroutine without dispatching.
 * Returns [COROUTINE_SUSPENDED] if the block suspended or the coroutine waits for its children;
 * otherwise returns the unboxed final state, or throws its cause if it completed exceptionally.
 */
internal fun <T, R> ScopeCoroutine<T>.runUndispatched(
    receiver: R, block: suspend R.() -> T
): Any? {
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // Wrapping the failure lets it pass through makeCompletingOnce like any other result, so
        // the coroutine finishes its children first.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children are still running; this coroutine completes later, once they finish.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
