/*
 * Persists one nullable GamingMetaDataDTO.Settings as a Gson JSON string under a single key in a
 * SharedPreferences file. saveSettings overwrites the stored string, and loadSettings parses it
 * back. loadSettings returns null when nothing is stored or parsing fails.
 */
package app.settings

import android.content.SharedPreferences
import app.context.AppRegistry
import com.seltezo.esrandroid.data.dto.GamingMetaDataDTO
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

class GamingSettingsStore {
    private val preferences: SharedPreferences = AppRegistry.instance.getPreferences("gamingDiscoverySettings", 0)

    fun loadSettings(): GamingMetaDataDTO.Settings? {
        // An absent key yields null without calling Gson.
        val json = this.preferences.getString(SETTINGS_KEY, null) ?: return null
        try {
            return Gson().fromJson(json, GamingMetaDataDTO.Settings::class.java)
        } catch (exception: Exception) {
            // The raw JSON is logged ahead of the exception so the failing payload appears in the
            // crash report.
            FirebaseCrashlytics.getInstance().log(json)
            FirebaseCrashlytics.getInstance().recordException(exception)
            return null
        }
    }

    fun saveSettings(settings: GamingMetaDataDTO.Settings?) {
        // A null value serialises to the JSON literal null, which loadSettings later parses back
        // to null.
        val json = Gson().toJson(settings, GamingMetaDataDTO.Settings::class.java)
        preferences.edit().putString(SETTINGS_KEY, json).apply()
    }

    companion object {
        private const val SETTINGS_KEY = "gamingDiscoverySettings"
    }
}
