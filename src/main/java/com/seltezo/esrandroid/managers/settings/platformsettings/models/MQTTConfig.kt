/*
 * Holds broker connection settings read from JSON; fromJson reports any decoding exception to
 * Crashlytics and returns an instance built wholly from defaults.
 */
package com.seltezo.esrandroid.managers.settings.platformsettings.models

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class MQTTConfig(
  @SerialName("broker_active")
  val active: Boolean = true,
  @SerialName("broker_host")
  val host: String = "broker.host.example",
  @SerialName("broker_port")
  val port: Int = 8883,
  @SerialName("keep_alive")
  val keepAlive: Long = 6000000L
) {
  companion object {
    fun fromJson(json: String): MQTTConfig {
      return try {
        return Json.decodeFromString(
          serializer(),
          json
        )
      }
      catch (e: Exception) {
        // A partly valid string keeps none of its values: a non-numeric broker_port discards a
        // correct broker_host too.
        FirebaseCrashlytics.getInstance().recordException(e)
        MQTTConfig()
      }
    }
  }
}
