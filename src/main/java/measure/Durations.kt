package measure

/**
 * A length of time, in seconds.
 */
class Durations private constructor(private val seconds: Double) {

    fun value(): Double = seconds

    companion object {
        fun of(seconds: Number) = Durations(seconds.toDouble())
    }
}
