// Accesses kotlinx.coroutines internal declarations.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements

/**
 * Forwards each emitted value to the downstream collector while running inside the given emit
 * context, switching context without dispatching.
 */
internal class ContextPreservingCollector<T>(
    downstream: FlowCollector<T>,
    emitContext: CoroutineContext
) : FlowCollector<T> {

    private val context = emitContext
    /**
     * Computed once from the context, so each emit reuses the thread-context state rather than
     * working it out again.
     */
    private val threadState = threadContextElements(context)
    /**
     * Built once and reused, so emits do not allocate a new lambda each time.
     */
    private val emitBlock: suspend (T) -> Unit = { value: T -> downstream.emit(value) }

    override suspend fun emit(value: T) {
        withContextUndispatched(context, value, threadState, emitBlock)
    }
}
