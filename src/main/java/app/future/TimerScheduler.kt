package app.future

import java.util.Timer
import java.util.TimerTask

fun schedulePeriodic(delay: Long, perform: () -> Unit) {
    val timer = Timer()
    val timerTask = object : TimerTask() {
        override fun run() {
            try {
                perform()
            } catch (e: Exception) {
                // Failures are ignored so the periodic timer keeps running
            }
        }
    }
    // The period is 50 × 60 × 1000 = 3,000,000 ms, which is 50 minutes, after the first delay in
    // ms.
    timer.schedule(timerTask, delay, 50*60*1000)
}
