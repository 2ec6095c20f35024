/*
 * Holds one trip sample for upload: timestamps, position, motion, battery, network and detection
 * settings, and current mode and event values. With kotlinx.serialization, each property is
 * written under the short key in its @SerialName, not under its Kotlin name, so changing a key
 * changes the encoded form.
 */
package com.seltezo.prinevel.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so encoding always writes every key. Decoding input that lacks any
 * key fails, apart from "em" and "ee", which are the only nullable fields.
 */
@Serializable
data class TripPointUploadDTO(
    @SerialName("t") val timestamp: Long,
    @SerialName("lt") val locationTimeStamp: Long,
    @SerialName("gps") val gpsAccuracy: Double,
    @SerialName("s") val speed: Double,
    @SerialName("di") val distance: Double,
    @SerialName("du") val duration: Double,
    @SerialName("a") val altitude: Double,
    @SerialName("h") val heading: Double,
    @SerialName("la") val latitude: Double,
    @SerialName("lo") val longitude: Double,
    @SerialName("ml") val locationIsMocked: Int,
    @SerialName("l") val leanAngle: Double,
    @SerialName("o") val phoneOrientation: Int,
    @SerialName("b") val batteryLevel: Int,
    @SerialName("bs") val batteryStatus: Int,
    @SerialName("cm") val clDetectionMode: Int,
    @SerialName("cs") val clSensitivity: Int,
    @SerialName("ca") val clActive: Int,
    @SerialName("na") val networkActive: Int,
    @SerialName("da") val detectedActivity: Int,
    @SerialName("em") val encodedMode: String?,
    @SerialName("ee") val encodedEvent: String?,
    @SerialName("mc") val currentMode: Long,
    @SerialName("ce") val currentMotoEvent: Long,
    @SerialName("es") val currentMotoEventScore: Long
)
