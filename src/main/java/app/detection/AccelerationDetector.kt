/*
 * Returns Advance when acceleration exceeds a threshold that rises with rotation, but only at or
 * above the mode's trigger speed; with test details it advances once enough samples pass.
 */
package app.detection

import app.teldalia.model.DetectionMode
import app.teldalia.model.StepAction
import crashtest.TestDetails

class AccelerationDetector(
    sensitivity: DetectionMode,
    testMode: TestDetails?
) : Detector(sensitivity, testMode) {
    private var sampleCount = 0

    override fun evaluate(accel: Double, rotation: Double, speed: Double): StepAction {
        val condition = isTriggered(accel, rotation, speed)
        sampleCount++
        return if (condition) StepAction.Advance
        else StepAction.Remain
    }

    private fun isTriggered(accel: Double, rotation: Double, speed: Double): Boolean {
        if (testMode != null && sampleCount > testMode.sampleLimit) return true
        if (speed < sensitivity.triggerSpeed) return false
        // Example: weight 2.0, rotation weighting 0.5 and rotation 4.0 give a threshold of 4.0.
        val accelThreshold = sensitivity.accelerationWeight + (sensitivity.rotationWeighting * rotation)
        return accel > accelThreshold
    }
}
