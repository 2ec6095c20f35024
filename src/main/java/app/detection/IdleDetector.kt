/*
 * Returns Remain for every sample whatever its acceleration, rotation or speed, and keeps no
 * state.
 */
package app.detection

import app.teldalia.model.DetectionMode
import app.teldalia.model.StepAction
import crashtest.TestDetails

class IdleDetector(
    sensitivity: DetectionMode,
    testMode: TestDetails?
) : Detector(sensitivity, testMode) {

    override fun evaluate(accel: Double, rotation: Double, speed: Double): StepAction = StepAction.Remain
}
