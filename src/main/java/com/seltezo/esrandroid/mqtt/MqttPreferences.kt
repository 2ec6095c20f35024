package com.seltezo.esrandroid.mqtt

import android.content.Context
import app.context.AppRegistry

/**
 * The staff's "force MQTT" choice of the older settings screen, kept in the app's preferences so
 * that the screen shows it again.
 */
object MqttPreferences {
    private const val forceMqttKey = "force_mqtt"

    private val prefs get() = AppRegistry.application.getSharedPreferences("pref_mqtt", Context.MODE_PRIVATE)

    fun isForceMqttEnabled(): Boolean = prefs.getBoolean(forceMqttKey, false)

    fun setForceMqttEnabled(enabled: Boolean) = prefs.edit().putBoolean(forceMqttKey, enabled).apply()
}
