@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package sync

import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.MutexImpl

/**
 * Creates a [Mutex] instance.
 * @param locked Specifies the initial state of the mutex: unlocked (by default) or locked.
 */
public fun createMutex(locked: Boolean = false): Mutex =
    MutexImpl(locked)

/**
 * Sentinel value that is compared by identity, so it cannot collide with a real owner.
 */
private val NO_OWNER = Symbol("NO_OWNER")

private val ALREADY_LOCKED_BY_OWNER = Symbol("ALREADY_LOCKED_BY_OWNER")

internal fun getNoOwnerMarker() = NO_OWNER
