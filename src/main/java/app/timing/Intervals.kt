package app.timing

import com.kizitonwose.time.Interval
import com.kizitonwose.time.Millisecond
import com.kizitonwose.time.Second
import com.kizitonwose.time.milliseconds
import com.kizitonwose.time.seconds

/**
 * A span of the given number of seconds, e.g. timeout(180) is three minutes.
 */
fun timeout(seconds: Number): Interval<Second> = seconds.seconds

/**
 * The spacing between two samples, in milliseconds.
 */
fun samplingFrequency(milliseconds: Number): Interval<Millisecond> = milliseconds.milliseconds
