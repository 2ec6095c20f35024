package sampling

import java.time.Duration

/**
 * The sensor sampling set-ups of the ride SDK, each known by the time between two samples.
 */
enum class FrequencyConfig(private val periodMillis: Long) {
    /**
     * 50 samples a second, the rate crash detection counts its points in.
     */
    EXPLORE_MODE(20);

    fun interval(): Duration = Duration.ofMillis(periodMillis)

    /**
     * The time between two samples in seconds, e.g. 0.02.
     */
    val samplePeriod: Double get() = periodMillis / 1000.0
}
