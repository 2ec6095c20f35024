/*
 * Stores rider settings in SharedPreferences. Each property reads its key on every access and
 * writes with apply(). Three settings are also pushed into flows on the ride view model:
 * sensitivity mode, the active flag and the purchased flag. The init block emits their stored
 * values once at construction, and each of those setters emits the new value after saving it.
 * Emissions are launched on the view model's scope.
 */
package app.config

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.viewModelScope
import app.contact.DistanceUnit
import app.teldalia.model.DetectionMode
import app.teldalia.model.SensitivityLevel
import app.teldalia.vm.RideViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

class RiderPrefsImpl @Inject constructor(
    private val prefs: SharedPreferences,
    private val teldaLiaViewModel: RideViewModel,
    private val application: Application,
) : RiderPrefs {

    /**
     * Pairs each setting with its flow. Mode goes to the accuracy-mode flow, the active flag to
     * the network-enabled flow, and the purchased flag to the GPS-enabled flow.
     */
    init {
        teldaLiaViewModel.viewModelScope.launch {
            teldaLiaViewModel.mutableAccuracyMode().emit(mode)
        }

        teldaLiaViewModel.viewModelScope.launch {
            teldaLiaViewModel.mutableNetworkEnabled().emit(isTeldaLiaActive)
        }

        teldaLiaViewModel.viewModelScope.launch {
            teldaLiaViewModel.mutableGpsEnabled().emit(isPurchased)
        }
    }

    /**
     * Held only in memory. It is never written to preferences, so each new instance starts at
     * "unknown".
     */
    override var status: String = "unknown"

    override var realName: String?
        get() = prefs.getString(PREF_RIDER_REAL_NAME, null)
        set(v) = prefs.edit().putString(PREF_RIDER_REAL_NAME, v).apply()

    override var riderName: String?
        get() = prefs.getString(PREF_RIDER_NAME, null)
        set(riderName) = prefs.edit().putString(PREF_RIDER_NAME, riderName).apply()

    override var riderEmail: String?
        get() = prefs.getString(PREF_RIDER_EMAIL, null)
        set(riderEmail) = prefs.edit().putString(PREF_RIDER_EMAIL, riderEmail).apply()

    override var authToken: String?
        get() = prefs.getString(PREF_RIDER_AUTHTOKEN, null)
        set(authToken) = prefs.edit().putString(PREF_RIDER_AUTHTOKEN, authToken).apply()


    /**
     * True only when a non-blank token is stored and the uid is positive. For example, a token
     * with the default uid of -1 gives false.
     */
    override val hasValidSession: Boolean
        get() = hasAuthToken() && riderUid > 0

    private fun hasAuthToken(): Boolean {
        val token = authToken
        return !(token == null || token.isBlank())
    }

    override var riderUid: Int
        get() = prefs.getInt(PREF_RIDER_UID, NO_RIDER_UID)
        set(uid) = prefs.edit().putInt(PREF_RIDER_UID, uid).apply()

    override var unit: DistanceUnit
        get() {
            // When the key is absent, IMPERIAL's stored value is used, so fromName always receives
            // a name.
            val name = prefs.getString(PREF_RR_UNIT, DistanceUnit.IMPERIAL.value)
            return DistanceUnit.fromName(name!!)
        }
        set(unit) = prefs.edit().putString(PREF_RR_UNIT, unit.value).apply()

    override var mode: SensitivityLevel
        get() {
            // An absent key falls back to DetectionMode.HIGH's id, which
            // SensitivityLevel.fromModeId then maps to a level.
            val mode = prefs.getInt(PREF_TELDALIA_MODE, DetectionMode.HIGH.modeId)
            return SensitivityLevel.fromModeId(mode)
        }
        set(mode) {
            // Saved before emitting, so a collector reading mode back gets the new value.
            prefs.edit().putInt(PREF_TELDALIA_MODE, mode.modeId).apply()
            teldaLiaViewModel.viewModelScope.launch {
                teldaLiaViewModel.mutableAccuracyMode().emit(mode)
            }
        }

    override var isPurchased: Boolean
        get() = prefs.getBoolean(PREF_TELDALIA_PURCHASED, false)
        set(isPurchased) {
            prefs.edit().putBoolean(PREF_TELDALIA_PURCHASED, isPurchased).apply()
            teldaLiaViewModel.viewModelScope.launch {
                teldaLiaViewModel.mutableGpsEnabled().emit(isPurchased)
            }
        }


    /**
     * Reads the same key as developerMode.
     */
    override val isDeveloper: Boolean get() = developerMode

    override var developerMode: Boolean
        get() = prefs.getBoolean(PREF_IS_DEVELOPER, false)
        set(developerMode) = prefs.edit().putBoolean(PREF_IS_DEVELOPER, developerMode).apply()

    override var isTeldaLiaActive: Boolean
        get() = prefs.getBoolean(PREF_TELDALIA_ACTIVE, false)
        set(isTeldaLiaActive) {
            prefs.edit().putBoolean(PREF_TELDALIA_ACTIVE, isTeldaLiaActive).apply()
            teldaLiaViewModel.viewModelScope.launch {
                teldaLiaViewModel.mutableNetworkEnabled().emit(isTeldaLiaActive)
            }
        }

    override var isDeveloperBuild: Boolean
        /**
         * Whether this install has been flagged as a developer build.
         */
        get() = prefs.getBoolean(PREF_IS_DEVELOPER_BUILD, false)
        set(isDeveloperBuild) = prefs.edit().putBoolean(PREF_IS_DEVELOPER_BUILD, isDeveloperBuild)
            .apply()

    /**
     * Removes the purchase flag and every identity and token key. Unit, mode, the active flag and
     * both developer flags are kept. Afterwards hasValidSession is false because no token remains.
     * Unlike the isPurchased setter, this emits nothing to the view model.
     */
    override fun clearSession() {
        prefs.edit()
            .remove(PREF_TELDALIA_PURCHASED)
            .remove(PREF_RIDER_AUTHTOKEN)
            .remove(PREF_RIDER_EMAIL)
            .remove(PREF_RIDER_NAME)
            .remove(PREF_RIDER_REAL_NAME)
            .remove(PREF_RIDER_UID)
            .apply()
    }

    companion object {
        private const val PREF_RR_UNIT = "rr_unit_format"
        private const val PREF_RIDER_EMAIL = "rider_email"
        private const val PREF_RIDER_UID = "rider_uid"
        private const val PREF_RIDER_AUTHTOKEN = "rider_authtoken"
        private const val PREF_RIDER_NAME = "rider_name"
        private const val PREF_RIDER_REAL_NAME = "rider_real_name"
        private const val PREF_TELDALIA_ACTIVE = "teldalia_active"
        private const val PREF_TELDALIA_MODE = "teldalia_mode"
        private const val PREF_IS_DEVELOPER = "api_is_developer"
        private const val PREF_IS_DEVELOPER_BUILD = "is_developer_build"
        private const val PREF_TELDALIA_PURCHASED = "teldalia_purchased"
        /**
         * Returned when no uid is stored. Because it is not positive, hasValidSession reports no
         * session.
         */
        private const val NO_RIDER_UID = -1
    }
}
