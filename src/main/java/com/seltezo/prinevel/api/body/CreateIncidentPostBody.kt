/*
 * Serializable request body for creating an incident, holding the rider's identity, position and
 * ride state.
 */
package com.seltezo.prinevel.api.body

import app.ride.DeviceInfo
import com.seltezo.prinevel.api.dto.CoordinateDTO
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * client and deviceId take their defaults from DeviceInfo; rideId is serialized under the name
 * rideGuid.
 */
@Serializable
data class CreateIncidentPostBody(
    val isTest: Boolean,
    val client: String = DeviceInfo.osName,
    val deviceId: String = DeviceInfo.deviceName,
    val riderName: String,
    val riderRealName: String,
    val riderEmail: String,
    val riderPosition: CoordinateDTO,
    @SerialName("rideGuid")
    val rideId: String,
    val isTeldaliaActive: Boolean,
    val fnocProvider: String?
)
