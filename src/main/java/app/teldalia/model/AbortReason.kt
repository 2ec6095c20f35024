/*
 * Reasons an alert can be aborted. Each reason maps to an analytics log event and to a type string
 * sent to the API.
 */
package app.teldalia.model

import app.elnovia.LogEvent

enum class AbortReason {

    /** Alert aborted because the user's speed was below the alarm threshold. */
    SpeedAbort,

    UserAbort,
    EscalationCancel;

    /**
     * These when blocks are exhaustive, so a new constant won't compile until both mappings handle
     * it.
     */
    internal val analyticsEvent: LogEvent
        get() {
            return when (this) {
                SpeedAbort -> LogEvent.TeldaLiaWalkaway
                UserAbort -> LogEvent.TeldaLiaUserCancel
                EscalationCancel -> LogEvent.TeldaLiaSelfCancel
            }
        }

    val apiType: String
        get() {
            return when(this){
                SpeedAbort ->  "self_cancel"
                UserAbort -> "cancel"
                EscalationCancel -> "walkaway"
            }
        }
}
