/*
 * Lists the crash detection stages of a ride and converts them to and from integer modes. fromMode
 * inverts getMode and falls back to Inactive for any mode it does not know.
 */
package app.contact

enum class RideDetectionState {
    Inactive,
    Detecting,
    Verifying,
    SilentCrashed,
    Crashed,
    Escalated;

    /**
     * Modes do not follow declaration order: SilentCrashed uses 9 while Crashed and Escalated use
     * 2 and 3, so fromMode(9) returns SilentCrashed and fromMode(4) returns Inactive.
     */
    fun getMode(): Int {
        return when (this) {
            Inactive -> -1
            Detecting -> 0
            Verifying -> 1
            SilentCrashed -> 9
            Crashed -> 2
            Escalated -> 3
        }
    }

    fun getLogName(): String {
        return when (this) {
            Inactive -> "Inactive"
            Detecting -> "Detecting"
            Verifying -> "Verifying"
            SilentCrashed -> "SilentCrashed"
            Crashed -> "Crashed"
            Escalated -> "Escalating"
        }
    }

    companion object {
        fun fromMode(value: Int): RideDetectionState {
            return when (value) {
                -1 -> Inactive
                0 -> Detecting
                1 -> Verifying
                9 -> SilentCrashed
                2 -> Crashed
                3 -> Escalated
                else -> Inactive
            }
        }
    }
}
