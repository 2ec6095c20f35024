/*
 * Describes one ride as a kotlinx-serializable record whose JSON keys sometimes differ from the
 * property names. The nullable var fields can be set after construction, and the two File fields
 * are transient, so they stay local.
 */
package com.seltezo.prinevel.api.body

import java.io.File
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class RideUploadDTO(
    val guid: String,
    val rideName: String,
    val created: Long,
    val distance: Double,
    val duration: Double,
    @SerialName("teldaliaActive")
    val teldaLiaActive: Boolean,
    val crashTriggered: Boolean,
    val clientVersion: String,
    val client: String,
    @SerialName("registerToDashboard")
    val rideShouldCount: Boolean,
    @SerialName("rideData")
    var rideUrl: String? = null,
    var vehicleId: String? = null,
    val modelVersion: Long,
    val sensorModelVersion: Long,
    val sdkVersion: String,
    @SerialName("mlGaldeLiaVersion")
    val galdeLiaVersion: Int,
    val teldaliaVersion: String,
    var rawSensorData: String? = null,
    @Transient
    var rideFile: File? = null,
    @Transient
    var rideArchive: File? = null,
)
