/*
 * Bounces a map marker by animating its vertical anchor on the main thread. setBouncing(true)
 * starts a frame loop that reposts itself every 16 ms, easing the anchor with a bounce curve over
 * 2000 ms, and restarts each cycle while the flag stays true. setBouncing(false) clears the flag
 * and hands a stop check to schedulePeriodic with 1000, and stopBounce cancels pending frames and
 * puts the anchor back at bottom centre.
 */
package map.marker

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.animation.BounceInterpolator
import android.view.animation.Interpolator
import app.future.schedulePeriodic
import com.google.android.gms.maps.model.Marker as h

class MarkerBounceAnimator(
    val marker: h,
) {
    private val interpolator: Interpolator = BounceInterpolator()
    private var startTime = SystemClock.uptimeMillis()
    private val handler = Handler(Looper.getMainLooper())
    private val duration = 2000L // Duration of the animation in milliseconds
    private val scaleFactor = 3f // Divisor for the anchor offset during bounce
    private var bouncing = false

    private fun tryStop(): Boolean {
        // Returns true while still bouncing so the caller starts another cycle; otherwise queues a
        // stop check and returns false.
        if (bouncing) return true

        schedulePeriodic(1000) {
            if (!bouncing) stopBounce()
        }
        return false
    }

    private fun postBounceFrame() {
        startTime = SystemClock.uptimeMillis()
        // Clearing queued frames first keeps only one frame loop alive.
        handler.removeCallbacksAndMessages(null)
        handler.post(object : Runnable {
            override fun run() {
                val elapsed = (SystemClock.uptimeMillis() - startTime).toFloat()
                val time = elapsed / duration

                val t = interpolator.getInterpolation(time)
                // At t = 0 scale is 1, giving anchor y (1 + 1) / 3 ≈ 0.67; at t = 1 scale is 0,
                // giving 1 / 3 ≈ 0.33.
                val scale = (1 - t).coerceAtLeast(0f)
                marker.setAnchor(0.5f, (1 + scale) / scaleFactor)

                val scaleAboveZero = scale > 0.0

                if (scaleAboveZero) {
                    handler.postDelayed(this, 16)
                    return
                }

                if (!tryStop()) return

                postBounceFrame()
            }
        })
    }

    fun stopBounce() {
        handler.removeCallbacksAndMessages(null)
        marker.setAnchor(0.5f, 1f)
    }

    fun setBouncing(b: Boolean) {
        val old = bouncing

        // If previous value was bouncing and new value is not bouncing,
        // wait before stopping the animation
        if (old && !b) {
            // The flag is cleared before the check is queued, so if bouncing is set true again
            // first, stopBounce is skipped.
            bouncing = b
            schedulePeriodic(1000) {
                if (!bouncing) stopBounce()
            }
            return
        } else if (!old && b) {
            postBounceFrame()
        }

        bouncing = b
    }
}
