/*
 * Carries one timestamped sensor sample for upload: raw acceleration, linear acceleration and gyro
 * values, each on three axes.
 */
package com.seltezo.prinevel.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SensorPointUploadDTO(
    @SerialName("t") val timestamp: Long,
    @SerialName("ax") val accelerationX: Double,
    @SerialName("ay") val accelerationY: Double,
    @SerialName("az") val accelerationZ: Double,
    @SerialName("lx") val linearAccelerationX: Double,
    @SerialName("ly") val linearAccelerationY: Double,
    @SerialName("lz") val linearAccelerationZ: Double,
    @SerialName("rx") val gyroX: Double,
    @SerialName("ry") val gyroY: Double,
    @SerialName("rz") val gyroZ: Double
)
