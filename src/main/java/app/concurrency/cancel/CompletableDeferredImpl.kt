/*
 * Turns a job that starts active into a completable result: both complete calls funnel into
 * makeCompleting, and await and completed read the stored state back as T.
 */
package app.concurrency.cancel

/**
 * Default implementation of [CompletableResult].
 */
internal class CompletableDeferredImpl<T>(parent: CancelableJob?) :
    JobBase(active = true), CompletableResult<T> {

    init {
        initParent(parent)
    }

    override val isCompletable: Boolean get() = true

    @Suppress("UNCHECKED_CAST")
    override val completed: T
        get() = state as T

    override suspend fun await(): T = awaitInternal() as T

    override fun completeValue(value: T): Boolean = makeCompleting(value)

    override fun completeExceptionally(exception: Throwable): Boolean =
        makeCompleting(CompletedExceptionally(exception))
}
