/*
 * Holds observers without duplicates, in the order each was first added, and runs a given action
 * on every one of them in that order.
 */
package app.ride

import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale

public class ObserverList<TObserver>(private val name: String) {

    /**
     * A set view over a LinkedHashMap, so equals decides duplicates and iteration follows
     * insertion order.
     */
    private val observers = Collections.newSetFromMap(LinkedHashMap<TObserver, Boolean>())

    val observerCount get() = observers.size

    public fun notifyObservers(action: TObserver.() -> Unit, actionDescription: String?) {
        val message = StringBuilder("Notifying ${observers.size} ${name.lowercase(Locale.getDefault())} observers" +
                (if (actionDescription == null) "" else " that $actionDescription"))
        for (observer in observers) {
            message.append(String.format("\n- %s", observer))
        }
        // Adding or removing an observer from inside an action changes the set mid-loop, which
        // LinkedHashMap's iterator rejects with ConcurrentModificationException.
        for (observer in observers) {
            observer.action()
        }
    }

    public fun addObserver(observer: TObserver) {
        if (observers.contains(observer)) {
            return
        }
        observers.add(observer)
    }

    public fun removeObserver(observer: TObserver) {
        if (!observers.contains(observer)) {
            return
        }
        observers.remove(observer)
    }
}
