package app.filter

import com.kizitonwose.time.Interval as Countdown
import com.kizitonwose.time.Millisecond as SamplingFrequency
import app.teldalia.vm.SensorSample

/**
 * start may be called again to restart with a new frequency and oversample.
 */
interface SensorSampler {
	fun start(frequency: Countdown<SamplingFrequency>, oversample: Int)
	fun stop()

	/**
	 * Starts with the sampler's own frequency unless it is already sampling.
	 */
	fun ensureStarted()

	/**
	 * Hands back each reoriented sample the recorder reads; a sampler that needs none ignores it.
	 */
	fun update(sample: SensorSample) = Unit
}
