/*
 * Counts a sample on every evaluate call. It returns Remain for the first totalLimit samples, then
 * Reset once speed stays at or above the cancellation threshold for more than silentLimit
 * consecutive samples, and Advance when the count reaches the total duration. setElapsedCount and
 * setSilentDuration change the state that getCrashType reads.
 */
package app.detection

import app.teldalia.model.TeldaLiaManager
import app.teldalia.model.DetectionMode
import app.teldalia.model.StepAction
import app.contact.RideDetectionState
import app.extensions.toPoints
import com.kizitonwose.time.Interval as Countdown
import com.kizitonwose.time.Second as Interval
import crashtest.TestDetails

class TimedDetector(
    sensitivity: DetectionMode,
    private val totalDuration: Countdown<Interval>,
    private var silentDuration: Countdown<Interval>,
    testMode: TestDetails?
) : Detector(sensitivity, testMode) {
    private var elapsedCount = 0
    private var silentCount = 0
    private val silentLimit = TeldaLiaManager.cancelWindow.toPoints()
    private val totalLimit = TeldaLiaManager.speedThreshold.toPoints()

    init {
        // Construction throws a plain Exception unless the total duration is strictly longer than
        // the silent one.
        if (totalDuration <= silentDuration) throw Exception()
    }

    override fun evaluate(accel: Double, rotation: Double, speed: Double): StepAction {
        elapsedCount++
        return when {
            this.isWithinTotal() -> StepAction.Remain
            this.isSpeedStalled(speed) -> StepAction.Reset
            // This is checked after the stall test, which also updates silentCount, so Reset wins
            // over Advance on the same sample.
            !this.isBeforeTotalDuration() -> StepAction.Advance
            else -> StepAction.Remain
        }
    }

    // Counts consecutive samples above the cancellation speed (or past the test limit); resets otherwise.
    private fun isSpeedStalled(speed: Double) = (speed >= sensitivity.speedCancellationThreshold
            || (testMode != null && elapsedCount > testMode.elapsedLimit))
            .let { condition ->
                if (condition) ++silentCount else silentCount = 0
                // Example: with silentLimit 3, the fourth fast sample in a row makes this true.
                silentCount > silentLimit
            }

    private fun isWithinTotal() = elapsedCount < totalLimit

    private fun isBeforeTotalDuration() = elapsedCount < totalDuration.toPoints()



    fun setElapsedCount(pos: Int) { elapsedCount = pos }

    fun getCrashType(): RideDetectionState {
        // Example: if the silent duration converts to 10 points and silentCount is 2, an elapsed
        // count of 11 gives SilentCrashed and 12 gives Crashed.
        val silentEndPos = silentDuration.toPoints() + silentCount
        return if (elapsedCount < silentEndPos) RideDetectionState.SilentCrashed
        else RideDetectionState.Crashed
    }

    fun setSilentDuration(duration: Countdown<Interval>) { silentDuration = duration }
}
