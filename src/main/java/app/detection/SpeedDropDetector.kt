/*
 * Records the first sample's speed, then returns Advance once speed has dropped enough from it, or
 * Reset when the required sample count is reached without a drop, and Remain otherwise. With test
 * details, it advances after a fixed sample count instead.
 */
package app.detection

import app.teldalia.model.TeldaLiaManager
import app.teldalia.model.DetectionMode
import app.teldalia.model.StepAction
import app.extensions.toPoints
import crashtest.TestDetails

class SpeedDropDetector(
    sensitivity: DetectionMode,
    testMode: TestDetails?
) : Detector(sensitivity, testMode) {
    private var sampleCount = 0
    private var initialSpeed = -1.0
    private val requiredSamples = TeldaLiaManager.accelerationThreshold.toPoints()
    private val speedThreshold = 8.3333

    override fun evaluate(accel: Double, rotation: Double, speed: Double): StepAction {

        if (sampleCount == 0) {
            initialSpeed = speed
        }
        sampleCount++

        return when {
            this.isDecelerating(speed) -> StepAction.Advance
            !this.hasSamplesRemaining() -> StepAction.Reset
            else -> StepAction.Remain
        }
    }

    /**
     * Example: starting at 20.0, any reading below 11.6667 counts; starting below 8.3333, speed
     * must fall under 0.5.
     */
    private fun isDecelerating(speed: Double) = if (testMode != null) sampleCount > testMode.dropSampleLimit
    else (initialSpeed < speedThreshold && speed < 0.5) || (initialSpeed - speed > speedThreshold)

    private fun hasSamplesRemaining() = sampleCount < requiredSamples
}
