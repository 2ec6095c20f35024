/*
 * Callback that receives whether the device now draws external power.
 */
package app.future

interface PowerObserver {
    fun onPowerChanged(externallyPowered: Boolean)
}
