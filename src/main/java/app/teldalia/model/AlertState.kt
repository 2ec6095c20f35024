package app.teldalia.model

import app.contact.RideIncidentAction

/**
 * Describes where we are in the detection+alert lifecycle. Each Alert state
 * might have its own duration from which it times out and aborts.
 */
enum class AlertState {

    /**
     * The detector is started and we are detecting crashes. No
     * notifications, nothing is happening. When we transition to 'Detecting'
     * we begin monitoring incidents, so we will have to revert to this state
     * if we reload and fail to list incidents correctly.
     */
    Inactive,

    /** We got a hit on one of the sensors and are considering the situation. */
    Detecting,

    /**
     * Starting in this state, we play haptic alerts and a notification to the user,
     * telling them we think they have crashed. With the talkback, the user can indicate that this
     * was a false alarm or that a genuine crash has occurred. Each state has its own timeout. If
     * this state times out or the user indicates that there has been a crash, we move to the
     * Crashed alert state. If the user indicates that this was a false alarm, we abort the alert
     * and reset the alert state to nothing (null).
     */
    Verifying,

    /**
     * When a genuine crash occurs we alert emergency contacts that a rider may have
     * been involved in an incident, how they can remotely confirm their safety and where the rider
     * was last known to be. Each state has its own timeout. If this state times out or if (in the
     * future) an emergency contact confirms an emergency, we move to the Escalated alert
     * state. If a local contact (again in a future iteration) indicates the false alarm, we
     * abort the alerting process by resetting the alert state to nothing.
     */
    Crashed,

    /**
     * Users should be able to manually escalate a crash in progress to
     * summon immediate emergency assistance. Each state has its own timeout. If this state times
     * out, we finish the alerting process with a disposition of Escalated.
     */
    Escalated;

    /**
     * The online API has different modes for each type of 'alert'. The other states
     * (Inactive, Detecting) don't have a state on the API side.
     */
    val networkMode: RideIncidentAction?
        get() = when (this) {
            // Each alerting state maps to its own API action, and the two non-alerting states
            // return null, so callers must handle null.
            Verifying -> RideIncidentAction.CreateIncident
            Crashed -> RideIncidentAction.NotifyContacts
            Escalated -> RideIncidentAction.CancelNotify
            else -> null

        }

    /**
     * Exhaustive over every state, and nothing returns Inactive. Repeated calls cycle Detecting,
     * Verifying, Crashed, Escalated, then Detecting again. Aborting to no state happens outside
     * this getter.
     */
    val nextState : AlertState get() {
        return when(this){
            Verifying -> Crashed
            Crashed -> Escalated
            Escalated -> Detecting // Go back to detecting after an emergency is escalated.
            // Inactive is never re-entered through nextState.
            Inactive -> Detecting
            Detecting -> Verifying

        }
    }


}
