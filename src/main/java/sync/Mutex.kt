package sync

/**
 * Mutex is a synchronization primitive that guards shared state from concurrent modification.
 * Mutex has two states: *locked* and *unlocked*.
 */
interface Mutex {
    /**
     * Returns `true` if this mutex is locked.
     */
    val isLocked: Boolean

    /**
     * Suspends this coroutine until the lock is acquired.
     *
     * @param owner Optional owner's identifier.
     */
    suspend fun lock(owner: Any?)

    /**
     * Unlocks this mutex.
     *
     * @param owner Optional owner's identifier, which was used in the [lock] function.
     */
    fun unlock(owner: Any? = null)
}
