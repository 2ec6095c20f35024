package app.config2

import android.annotation.SuppressLint
import android.content.SharedPreferences
import app.auth2.UserSession
import app.context.AppRegistry
import app.location.LocationUploader
import app.mqtt.MqttManager
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.managers.settings.platformsettings.models.LocationCheckInConfig
import com.seltezo.esrandroid.managers.settings.platformsettings.models.MQTTConfig
import com.seltezo.esrandroid.managers.settings.platformsettings.models.GalraNorConfig
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.TimeUnit

/**
 * Settings that are controlled remotely through Firebase Remote Config.
 */

object RemoteConfigManager {

    private const val PREFERENCE_KEY = "remote_config_is_stale"
    private const val REMOTE_CONFIG_LOCATION_CHECKIN_QA_KEY = "location_checkin_qa"
    private const val REMOTE_CONFIG_LOCATION_CHECKIN_LIVE_KEY = "location_checkin_live"
    private const val REMOTE_CONFIG_MQTT_BROKER_QA_KEY = "mqtt_broker_qa"
    private const val REMOTE_CONFIG_MQTT_BROKER_LIVE_KEY = "mqtt_broker_live"
    private const val REMOTE_CONFIG_GALRANOR_QA_KEY = "galranor_settings_qa"
    private const val REMOTE_CONFIG_GALRANOR_LIVE_KEY = "galranor_settings_live"
    private const val REMOTE_CONFIG_OVERSAMPLE_RATE_KEY = "ride_record_oversample_rate"

    @SuppressLint("StaticFieldLeak")
    private val remoteConfig = FirebaseRemoteConfig.getInstance()
    private val prefs = AppRegistry.defaultPreferences


    // Called once fetch and activation have completed
    private fun onFetchComplete(task: Task<Boolean>) {
        // Runs when fetch-and-activate completes, whether it succeeded or failed.
        if (task.isSuccessful) {
            // Mark the stored values as current
            setStale(false)
        }

        // Restart the services dependent on remote config
        initializeServices()
    }

    // Fetch remote config at most every 60 minutes.
    private fun fetchIntervalSeconds(): Long {
        val minimumMinutes = 60

        // 60 minutes is 3600 seconds. Firebase serves cached values for fetches made inside this
        // window.
        return TimeUnit.MINUTES.toSeconds(minimumMinutes.toLong())
    }

    // Records whether the remote config values are stale.
    private fun setStale(stale: Boolean) {
        // apply() writes in the background, so a read right after may still see the old flag.
        prefs.edit().putBoolean(PREFERENCE_KEY, stale).apply()
    }

    /**
     * Services are stopped before they are started, so they restart and pick up the newly
     * activated values. Nothing restarts while logged out.
     */
    private fun initializeServices() {
        // No authentication, no sync!
        if (UserSession.instance.isLoggedIn() == false) {
            return
        }

        LocationUploader.instance.stop()
        LocationUploader.instance.start()

        MqttManager.disconnect()
        MqttManager.connect()
    }


    init {
        val fetchInterval = fetchIntervalSeconds()

        // Configure fetch settings
        val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(fetchInterval).build()
        // The settings are applied before the fetch below so that the interval already covers it.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings)

        // Load the local default values.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // Completion listeners fire on failure too, so services restart after every fetch attempt
        // (with the values last activated); only a successful fetch clears the stale flag.
        remoteConfig.fetchAndActivate().addOnCompleteListener { onFetchComplete(it) }
    }

    fun onStart() {
    }

    fun getLocationCheckInConfig(): LocationCheckInConfig {
        // When the endpoint flag is set, the QA key is read. Otherwise the live key is read.
        val key = if (AppRegistry.isEndpointActive())
            REMOTE_CONFIG_LOCATION_CHECKIN_QA_KEY
        else
            REMOTE_CONFIG_LOCATION_CHECKIN_LIVE_KEY

        return LocationCheckInConfig.fromJson(remoteConfig.getString(key))
    }

    fun getMqttConfig(): MQTTConfig {

        val key = if (AppRegistry.isEndpointActive())
            REMOTE_CONFIG_MQTT_BROKER_QA_KEY
        else
            REMOTE_CONFIG_MQTT_BROKER_LIVE_KEY

        return MQTTConfig.fromJson(remoteConfig.getString(key))
    }

    fun getGalraNorConfig(): GalraNorConfig {

        val key = if (AppRegistry.isEndpointActive())
            REMOTE_CONFIG_GALRANOR_QA_KEY
        else
            REMOTE_CONFIG_GALRANOR_LIVE_KEY

        return GalraNorConfig.fromJson(remoteConfig.getString(key))
    }

    fun getOversampleRate(): Int {
        // Firebase returns 0 for a key with no value. A Long beyond Int range wraps in toInt()
        // before the check. Anything outside 1..10 becomes 1, e.g. 0 becomes 1 and 25 becomes 1.
        val value = remoteConfig.getLong(REMOTE_CONFIG_OVERSAMPLE_RATE_KEY).toInt()
        return if (value in 1..10) {
            value
        } else {
            1
        }
    }
}
