/*
 * Ignores every reading and returns Remain on each call, so it never advances or resets.
 */
package app.detection

import app.teldalia.model.DetectionMode
import app.teldalia.model.StepAction
import crashtest.TestDetails

class AlwaysRemainDetector(
    sensitivity: DetectionMode,
    testMode: TestDetails?
) : Detector(sensitivity, testMode) {

    override fun evaluate(accel: Double, rotation: Double, speed: Double): StepAction = StepAction.Remain
}
