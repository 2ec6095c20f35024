package timer

import android.os.SystemClock
import java.util.Timer
import java.util.TimerTask

/**
 * Ticks every period on its own background thread, named [name], until stopped. Each tick tells
 * the listener the seconds since start().
 */
class DefaultTimer(private val name: String) {

    private var listener: TimerListener? = null
    private var timer: Timer? = null

    fun setListener(listener: TimerListener?) {
        this.listener = listener
    }

    /**
     * Starts ticking every [periodSeconds]; a running timer is stopped first.
     */
    @Synchronized
    fun start(periodSeconds: Double) {
        stop()
        val periodMillis = (periodSeconds * 1000).toLong().coerceAtLeast(1)
        val startTime = SystemClock.elapsedRealtime()
        timer = Timer(name, true).apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    listener?.onElapsed((SystemClock.elapsedRealtime() - startTime) / 1000.0)
                }
            }, periodMillis, periodMillis)
        }
    }

    @Synchronized
    fun stop() {
        timer?.cancel()
        timer = null
    }
}
