@file:JvmName("CancellableStarter")
@file:OptIn(InternalCoroutinesApi::class)

package coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

// Resumes the completion with the failure, then rethrows it to the caller.
private fun resumeWithFailure(completion: Continuation<*>, e: Throwable) {
    // The completion is resumed first so whoever waits on it sees the failure; rethrowing then
    // lets the caller see it too.
    completion.resumeWith(Result.failure(e))
    throw e
}

/**
 * Intercepts this continuation and resumes it with [Unit] in a cancellable way.
 * If that fails, [fatalCompletion] is resumed with the failure and the exception is rethrown.
 */
fun Continuation<Unit>.startCoroutine(fatalCompletion: Continuation<*>) {
    try {
        // intercepted() routes the resumption through the context's interceptor, so the body runs
        // where that interceptor sends it.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithFailure(fatalCompletion, e)
    }
}

/**
 * Creates a coroutine from this block with the given [completion], intercepts it and
 * resumes it with [Unit] in a cancellable way.
 * If that fails, [completion] is resumed with the failure and the exception is rethrown.
 */
fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    try {
        // The coroutine is built unintercepted and wrapped afterwards, so the first resumption
        // goes through the interceptor.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithFailure(completion, e)
    }
}

/**
 * Creates a coroutine from this block with the given [receiver] and [completion], intercepts it and
 * resumes it with [Unit] in a cancellable way, passing [onCancellation] along.
 * If that fails, [completion] is resumed with the failure and the exception is rethrown.
 */
fun <R, T> (suspend R.() -> T).startCoroutineCancellableWithReceiver(receiver: R, completion: Continuation<T>,
                                                                    onCancellation: ((cause: Throwable) -> Unit)? = null) {
    try {
        // onCancellation travels with the resumption, so it can still run if the coroutine is
        // cancelled before the block starts.
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithFailure(completion, e)
    }
}
