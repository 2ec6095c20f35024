/*
 * Defines the lifecycle controls any ride sensor implementation must expose.
 */
package app.filter

interface RideSensor {
    fun start()

    fun stop()

    fun pause()
}
