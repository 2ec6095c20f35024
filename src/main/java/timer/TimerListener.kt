package timer

/**
 * Told on every tick of a [DefaultTimer].
 */
interface TimerListener {
    /**
     * @param elapsedTime seconds since the timer was started
     */
    fun onElapsed(elapsedTime: Double)
}
