/*
 * Holds the mode and optional test details that detectors use to map each sample to a StepAction.
 */
package app.detection

import app.teldalia.model.DetectionMode
import app.teldalia.model.StepAction
import crashtest.TestDetails

abstract class Detector(
    val sensitivity: DetectionMode,
    val testMode: TestDetails?,
) {

    abstract fun evaluate(accel: Double, rotation: Double, speed: Double): StepAction
}
