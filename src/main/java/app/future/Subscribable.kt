package app.future

/**
 * Base interface for objects that can be subscribed to and unsubscribed from.
 * @param TObserver The type of objects to be notified of changes.
 */
interface Subscribable<TObserver> {

    /**
     * Adds an observer to be notified of changes.
     * @param observer The observer to add.
     */
    fun addObserver(observer: TObserver)

    /**
     * Removes an observer from being notified of changes.
     * @param observer The observer to remove.
     */
    fun removeObserver(observer: TObserver)
}
