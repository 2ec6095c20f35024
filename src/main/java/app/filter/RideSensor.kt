package app.filter

/**
 * Start, stop and pause controls shared by ride sensors.
 */
internal interface RideSensor {
    fun start()

    fun stop()

    fun pause()
}
