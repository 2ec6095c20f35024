/*
 * Declares the rider's stored identity, session token, distance unit, detection sensitivity,
 * purchase and activity flags, and developer flags as properties, with a session-validity check
 * and a session reset.
 */
package app.config

import app.contact.DistanceUnit
import app.teldalia.model.SensitivityLevel

interface RiderPrefs {
    /**
     * The rider's real name, stored apart from the display name.
     */
    var realName: String?

    var riderName: String?
    var riderEmail: String?
    var authToken: String?
    var riderUid: Int
    var status: String
    var unit: DistanceUnit
    var mode: SensitivityLevel
    var isPurchased: Boolean
    var isTeldaLiaActive: Boolean
    var isDeveloperBuild: Boolean
    val hasValidSession: Boolean
    fun clearSession()

    var developerMode: Boolean
    val isDeveloper: Boolean
}
