/*
 * Holds a status string and three Long timings read from JSON under snake_case keys; fromJson
 * decodes a string and, on any decoding exception, reports it to Crashlytics and returns an
 * all-defaults instance.
 */
package com.seltezo.esrandroid.managers.settings.platformsettings.models

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import app.toggle.TrackingState

@Serializable
data class GalraNorConfig(
  @SerialName("status")
  val status: String = TrackingState.Enabled.value,
  @SerialName("idle_threshold")
  val idleThreshold: Long = 90 * 60 * 1000L,
  @SerialName("stale_threshold")
  val staleThreshold: Long = 129_600_000L,
  @SerialName("http_fallback_interval")
  val httpFallbackInterval: Long = 60_000L // 1 minute
) {
  companion object {
    fun fromJson(json: String): GalraNorConfig {
      return try {
        // Missing keys take their defaults, but the default Json rejects unknown keys, so one
        // extra key yields all defaults.
        return Json.decodeFromString(
          serializer(),
          json
        )
      }
      catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        GalraNorConfig()
      }
    }
  }
}
