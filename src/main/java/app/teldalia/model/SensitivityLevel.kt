package app.teldalia.model

// Determines threshold values (and thereby sensitivity) of the crash detector
enum class SensitivityLevel(val mode: Int) {
    /**
     * mode (0 to 3) and modeId (7, 5, 3, 10000) are separate numberings.
     */
    High(0),
    Medium(1),
    Low(2),
    Qa(3);

    internal val modeId get() = when (this) {
        High -> DetectionMode.HIGH.modeId
        Medium -> DetectionMode.MEDIUM.modeId
        Low -> DetectionMode.LOW.modeId
        Qa -> DetectionMode.QA.modeId
    }

    companion object {

        // Unknown mode ids fall back to High.
        fun fromModeId(mode: Int): SensitivityLevel {
            return when (mode) {
                DetectionMode.HIGH.modeId -> High
                DetectionMode.MEDIUM.modeId -> Medium
                DetectionMode.LOW.modeId -> Low
                DetectionMode.QA.modeId -> Qa
                else -> High
            }
        }
    }
}
