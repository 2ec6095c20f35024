/*
 * Holds the location check-in settings: a status string and the http and mqtt update frequencies
 * for idle and riding, each with a built-in default. fromJson parses a JSON string into this
 * model. If parsing fails for any reason, it records the exception with Crashlytics and returns an
 * all-default config.
 */
package com.seltezo.esrandroid.managers.settings.platformsettings.models

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import app.toggle.TrackingState

@Serializable
data class LocationCheckInConfig(
    val status: String = TrackingState.Enabled.value,

    @SerialName("idle_update_frequency")
    val idleUpdateFrequency: Frequency = Frequency(20000L, 20000L),

    @SerialName("riding_update_frequency")
    val ridingUpdateFrequency: Frequency = Frequency(10000L, 10000L),
) {
    @Serializable
    data class Frequency(
        val http: Long,
        val mqtt: Long,
    )

    companion object {
        fun fromJson(json: String): LocationCheckInConfig {
            return try {
                // Keys that are absent take the constructor defaults. The default Json instance
                // rejects unknown keys, so one extra key makes the whole config fall back to
                // defaults.
                Json.decodeFromString(serializer(), json)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                LocationCheckInConfig()
            }
        }
    }
}
