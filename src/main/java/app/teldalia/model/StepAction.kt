package app.teldalia.model

/**
 * Describes what the detector decides it should do given the current value of Abs.
 * The algorithm is essentially a while(true) loop which depending on the value of abs
 * remains in its current state, starts the countdown to ignore recent events (reset)
 * or advances to the next state i.e. verify impact then detect crash.
 */

enum class StepAction {
    /** Only apply if it doesn't decrease monotonically. */
    Remain,

    /**
     * Clear ignoreCount and verifyCount. If in Detecting state, we do so to indicate an
     * upcoming transition to Alerting. In other states, the transition is from Alerting to
     * Inactive, which also triggers the publication of a miss notification.
     */
    Reset,

    /** Publish a hit notification and and transition FORWARD from Detecting to Alerting. */
    Advance
}
