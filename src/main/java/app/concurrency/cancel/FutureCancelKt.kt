@file:JvmMultifileClass
@file:JvmName("JobFactoryKt")

package app.concurrency.cancel

import java.util.concurrent.Future

/**
 * Registers a cancellation handler that cancels the given [Future] when this continuation is cancelled.
 */
fun ContinuationCore<*>.cancelOnFutureCancel(future: Future<*>) {
    // Links one direction: cancelling this continuation cancels the future.
    invokeOnCancellation(FutureCancelHandler(future))
}
