/*
 * Serializable record of one sensor reading: timestamp plus acceleration, linear acceleration and
 * gyro vectors.
 */
package com.seltezo.prinevel.dataprovider

import com.seltezo.prinevel.api.dto.CartesianVector
import kotlinx.serialization.Serializable

@Serializable
data class SensorPointDto(
    val timestamp: Long,
    val acceleration: CartesianVector,
    val linearAcceleration: CartesianVector,
    val gyro: CartesianVector
)
