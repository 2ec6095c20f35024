/*
 * Names the actions taken in response to a ride incident and gives each one a string for logging.
 */
package app.contact

enum class RideIncidentAction {
    Reset,
    LogIncident,
    CreateIncident,
    CancelIncident,
    SelfCancel,
    NotifyContacts,
    CancelNotify,
    None;

    /**
     * Log names can differ from the constant names; for example, CancelNotify is logged as
     * CancelNotification.
     */
    internal fun getLogName():String {
        return when (this) {
            Reset -> "Reset"
            LogIncident -> "LogIncident"
            CreateIncident -> "createIncident"
            CancelIncident -> "CancelIncident"
            SelfCancel -> "SelfCancel"
            NotifyContacts -> "NotifyContacts"
            CancelNotify -> "CancelNotification"
            None -> "Reset"
        }
    }
}
