/*
 * Polls MySpinLocationProvider with a DefaultTimer while any observer is registered: the first
 * observer kept starts the timer at pollInterval, removing the last one stops it, and each elapsed
 * tick passes the current location, when there is one, to the observers.
 */
package myspin.location

import android.location.Location
import app.ride.ObserverList
import measure.Durations
import timer.DefaultTimer
import timer.TimerListener
import javax.inject.Singleton

@Singleton
class MySpinLocationUpdater() {

    companion object {
        private val pollInterval = Durations.of(1)
    }

    private val timer = DefaultTimer("mySpinLocationTimer")

    private val observers = ObserverList<LocationObserver>("mySpinLocationObserver")

    private val updateListener = object : TimerListener {
        override fun onElapsed(elapsedTime: Double) {
            observers.notifyObservers({
                // The location is read inside the per-observer call, so with two observers each
                // tick reads the SDK twice.
                MySpinLocationProvider.getLocation()?.let { location -> onLocationChanged(location) }
            }, "Updated Location in mySpin")
        }
    }

    fun addObserver(observer: LocationObserver) {
        // An observer added while no position is available is not kept, so it is never told, even
        // once a position becomes available.
        if (!MySpinLocationProvider.isLocationAvailable()) return

        observers.addObserver(observer)
        if (observers.observerCount == 1) {
            timer.setListener(updateListener)
            timer.start(pollInterval.value())
        }
    }

    fun removeObserver(observer: LocationObserver) {
        observers.removeObserver(observer)
        if (observers.observerCount == 0) {
            timer.stop()
        }
    }

    public interface LocationObserver {
        fun onLocationChanged(location : Location)
    }
}
