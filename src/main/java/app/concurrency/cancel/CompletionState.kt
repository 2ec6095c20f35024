/*
 * Records how a continuation finished, carrying its result plus any cancellation handlers and
 * cancel cause so those handlers can be run later through invokeHandlers.
 */
package app.concurrency.cancel

import kotlin.jvm.JvmField

/**
 * State of a [ContinuationCore] after completion.
 */
internal data class CompletionState(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: ((Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    fun hasCancelCause(): Boolean = cancelCause != null

    /**
     * Invokes the attached cancel handler, then the attached onCancellation handler.
     */
    fun invokeHandlers(cont: ContinuationHandlers, cause: Throwable) {
        // Each handler is skipped when null and is dispatched through cont rather than called
        // directly, so both receive the same cause.
        cancelHandler?.let { cont.callCancelHandler(it, cause) }
        onCancellation?.let { cont.callOnCancellation(it, cause) }
    }

    override fun toString(): String =
        "CompletedContinuation(result=$result, cancelHandler=$cancelHandler, onCancellation=$onCancellation" +
                ", idempotentResume=$idempotentResume, cancelCause=$cancelCause)"
}
