/*
 * Reports whether the device draws external power and pushes changes to PowerObserver subscribers.
 * Construction registers a receiver for battery-change broadcasts with the application. Each
 * broadcast's plugged extra goes through isPowerSource into setExternallyPowered, which notifies
 * the ObserverList only when the value flips. isExternallyPowered reads the intent returned at
 * registration, and addObserver pushes that value right after adding.
 */
package app.future

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build

class BatteryMonitor(
        application: Application
) : Subscribable<PowerObserver> {

    private val application: Application = application

    private val observers = ObserverList<PowerObserver>("BatteryListener")

    private var externallyPowered = false

    // Declared before batteryStatus so that it is initialized when registered
    private val receiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra gives -1, which matches no power source, so it counts as running on
            // battery.
            val status: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            setExternallyPowered(isPowerSource(status))
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private val batteryStatus: Intent? =
            IntentFilter(Intent.ACTION_BATTERY_CHANGED).let {
                    filter ->  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 the overload with flags is used so the receiver is not
                        // exported. For a sticky action like this one, the call returns the
                        // current battery intent.
                        application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
                    } else {
                        application.registerReceiver(receiver, filter)
                    }
            }

    private val batteryLevel: Int? = batteryStatus?.let { intent ->
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (level > 0 && scale > 0) {
            (level * 100.0 / scale).toInt()
        } else -1
    }

    val isExternallyPowered: Boolean get() = batteryStatus?.let { intent ->
        val status: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        isPowerSource(status)
    } ?: false

    private fun isPowerSource(powerState: Int) =
            powerState == BatteryManager.BATTERY_PLUGGED_AC ||
            powerState == BatteryManager.BATTERY_PLUGGED_USB ||
            powerState == BatteryManager.BATTERY_PLUGGED_WIRELESS

    private fun setExternallyPowered(powered: Boolean) {
        // The stored value starts false, so a first broadcast reporting battery power notifies
        // nobody, while one reporting AC notifies with true.
        if (externallyPowered != powered) {
            observers.notifyObservers({ o -> o.onPowerChanged(powered) }, "PowerChanged")
        }
        externallyPowered = powered
    }

    override fun addObserver(observer: PowerObserver) {
        observers.addObserver(observer)
        // Every registered observer, not just the new one, receives the current state.
        observers.notifyObservers({ o -> o.onPowerChanged(isExternallyPowered) }, "PowerChanged")
    }

    override fun removeObserver(observer: PowerObserver) {
        observers.removeObserver(observer)
    }
}
