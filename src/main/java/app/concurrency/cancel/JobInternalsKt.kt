/*
 * Creates jobs and checks or cancels the job held in a coroutine context.
 */
@file:JvmMultifileClass
@file:JvmName("JobFactoryKt")

package app.concurrency.cancel

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

fun createJob(parent: CancelableJob? = null): ActiveJob = JobImpl(parent)

fun CoroutineContext.cancelJob(cause: CancellationException? = null) {
    this[CancelableJob]?.cancel(cause)
}

fun CancelableJob.checkActive() {
    if (!isActive) throw getCancellationException()
}

/**
 * A context without a job passes silently.
 */
fun CoroutineContext.ensureActive() {
    this[CancelableJob]?.checkActive()
}
