/*
 * Formats ride timing values: a countdown as minutes and seconds, a second count as sample points
 * at the explore-mode rate, and epoch milliseconds as a US-locale date-time string.
 */
package app.extensions

import com.kizitonwose.time.Interval as Countdown
import com.kizitonwose.time.Second as PointUnit
import com.kizitonwose.time.Millisecond as SamplingFrequency
import sampling.FrequencyConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

fun Countdown<SamplingFrequency>.formatMinutesAndSeconds(): String {
    val millisecondDuration = this.duration().toMillis()
    // Minutes wrap at 60, so 3,725,000 ms (62 min 5 s) shows as 02:05.
    val durationInMinutes = TimeUnit.MILLISECONDS.toMinutes(millisecondDuration) % 60
    val durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(millisecondDuration) % 60

    // A negative duration gives negative remainders, which clamp to 00.
    val minutes = if (durationInMinutes < 0) 0 else durationInMinutes
    val seconds = if (durationInSeconds < 0) 0 else durationInSeconds

    return String.format("%02d:%02d", minutes, seconds)
}

fun Countdown<PointUnit>.toPoints(): Int {
    // This is samples per second, so a 200 ms interval gives 5.0 and 12 seconds become 60 points;
    // the result is truncated.
    val frequency = 1000.0 / FrequencyConfig.EXPLORE_MODE.interval().toMillis()
    return (this.value() * frequency).toInt()
}

fun Long.toRideName(): String {
    val sdf = SimpleDateFormat("dd MMM, yyyy HH:mm:ss", Locale.US)
    val resultDate = Date(this)
    return sdf.format(resultDate)
}

fun now(): Long {
    return System.currentTimeMillis()
}
