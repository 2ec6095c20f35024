package app.teldalia.model

import app.contact.PrineVelManager

enum class DetectionMode(
        val modeId: Int,
        val humanReadableName: String,
        internal val rotationRate: Double,
        internal val accelerationRate: Double,
        internal val triggerSpeed: Double,
        internal val rotationWeighting: Double,
        internal val accelerationWeight: Double,
        internal val speedCancellationThreshold: Double
) {
    /**
     * QA copies HIGH in every threshold except a trigger speed below zero.
     */
    HIGH(7, "HIGH", 4.0, 2.0, 2.70, -0.53800, 3.75000, 3.6),
    MEDIUM(5, "MEDIUM", 4.75, 2.6, 2.70, -0.52390, 4.22500, 3.6),
    LOW(3, "LOW", 5.5, 3.2, 2.70, -0.50975, 4.70000, 3.6),
    /*
    * QA mode has a very low trigger speed, intended for emulator or bench testing.
    * */
    QA(10000, "QA", 4.0, 2.0, -0.01, -0.53800, 3.75000, 3.6);

    companion object {
        /**
         *
         * Takes an integer mode ID and returns a mode, defaulting to HIGH if it can't find one
         * internally. QA is replaced by HIGH unless the SDK config allows QA mode, and HIGH is
         * also used if the SDK config can't be read.
         *
         * Note that these are different to the values in [SensitivityLevel].
         */
        fun fromModeIdOrDefault(logicalModeId: Int): DetectionMode {
            // An unknown id, such as 4, becomes HIGH.
            var detMode = DetectionMode.values().firstOrNull { it.modeId == logicalModeId } ?: HIGH
            // The QA check uses the requested id. Any exception reading the SDK config forces
            // HIGH, even for a valid id like 5. QA (10000) becomes HIGH unless QA mode is allowed.
            try {
                    if (!PrineVelManager.getSdkConfig().isDeveloperBuild && logicalModeId == QA.modeId) detMode = HIGH
            } catch (e: Exception) {
                detMode = HIGH
            }
            return detMode
        }
    }
}
