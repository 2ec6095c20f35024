package com.seltezo.prinevel.utility.timer

/** Told by RidePointTimer on each tick: the seconds counted since the ride started. */
interface PointUpdateListener {
    fun onTick(time: Double)
}
