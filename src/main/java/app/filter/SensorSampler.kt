package app.filter

import app.sampling.Countdown
import app.sampling.SamplingFrequency

/**
 * start may be called again to restart with a new frequency and oversample.
 */
interface SensorSampler {
	fun start(frequency: Countdown<SamplingFrequency>, oversample: Int)
	fun stop()
}
