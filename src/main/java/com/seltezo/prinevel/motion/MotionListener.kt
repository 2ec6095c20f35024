package com.seltezo.prinevel.motion

/** Told by RideRecorder when the current recorder's motion activity changes. */
interface MotionListener {
    fun onMotionChanged(to: ActivityType)
}
