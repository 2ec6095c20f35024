/*
 * Keeps a set of observers in the order they were added and runs an action on each of them on
 * request.
 */
package app.future

import java.util.Collections
import java.util.LinkedHashMap

class ObserverList<TObserver: Any>(private val name: String) : Subscribable<TObserver> {

    /**
     * A set backed by a LinkedHashMap ignores duplicates and iterates in insertion order, which
     * fixes the notification order.
     */
    private val observers = Collections.newSetFromMap(LinkedHashMap<TObserver, Boolean>())

    override fun addObserver(observer: TObserver) {
        if (observers.contains(observer)) return
        observers.add(observer)
    }

    override fun removeObserver(observer: TObserver) {
        if (!observers.contains(observer)) return
        observers.remove(observer)
    }

    fun size(): Int {
        return observers.size
    }

    fun notifyObservers(action: (TObserver) -> Unit, actionDescription: String) {
        observers.toList().forEach { observer -> // Copy to allow add/remove inside callback
            action(observer)
        }
    }
}
