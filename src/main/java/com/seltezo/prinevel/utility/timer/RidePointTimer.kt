package com.seltezo.prinevel.utility.timer

import com.kizitonwose.time.Interval
import com.kizitonwose.time.Millisecond
import com.kizitonwose.time.Second
import com.kizitonwose.time.seconds
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Ticks once an interval on a thread of its own while started. Each tick tells the listener the
 * seconds counted since the ride started: a start from a stored duration counts on from it.
 */
class RidePointTimer @Inject constructor() {

    private var listener: PointUpdateListener? = null
    private var timer: ScheduledExecutorService? = null
    private var elapsed = 0.0

    fun setListener(listener: PointUpdateListener) {
        this.listener = listener
    }

    fun start(interval: Interval<Millisecond>, from: Interval<Second> = 0.seconds) {
        stop()
        elapsed = from.value()
        val step = interval.inSeconds().value()
        timer = Executors.newSingleThreadScheduledExecutor().also {
            it.scheduleAtFixedRate({
                elapsed += step
                listener?.onTick(elapsed)
            }, interval.longValue(), interval.longValue(), TimeUnit.MILLISECONDS)
        }
    }

    /** Stops ticking; the next start says where to count on from. */
    fun pause() = stop()

    fun stop() {
        timer?.shutdown()
        timer = null
    }
}
