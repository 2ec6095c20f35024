/*
 * Wraps a continuation so that it reports a different coroutine context but resumes with the same
 * result. It still exposes the wrapped continuation as its caller frame for debug stack traces.
 */
package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

private class ContextContinuation<T>(
    private val delegate: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T>, CoroutineStackFrame {

    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    /**
     * Returning null means this wrapper adds no stack trace element of its own, so only the
     * delegate's frames appear.
     */
    override fun getStackTraceElement(): StackTraceElement? = null

    override fun resumeWith(result: Result<T>) {
        delegate.resumeWith(result)
    }
}
