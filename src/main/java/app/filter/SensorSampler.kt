package app.filter

import com.kizitonwose.time.Interval as Countdown
import com.kizitonwose.time.Millisecond as SamplingFrequency

/**
 * start may be called again to restart with a new frequency and oversample.
 */
interface SensorSampler {
	fun start(frequency: Countdown<SamplingFrequency>, oversample: Int)
	fun stop()
}
