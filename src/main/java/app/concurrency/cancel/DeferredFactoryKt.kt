/*
 * Creates completable results and fills them from a Kotlin Result.
 */
package app.concurrency.cancel

fun <T> createDeferred(parent: CancelableJob? = null): CompletableResult<T> =
    CompletableDeferredImpl(parent)

/**
 * A failure routes to completeExceptionally, a success to completeValue.
 */
fun <T> CompletableResult<T>.completeWith(result: Result<T>): Boolean =
    result.exceptionOrNull()?.let { completeExceptionally(it) }
        ?: completeValue(result.getOrThrow())
