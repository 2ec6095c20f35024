package com.seltezo.prinevel.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields required: decoding fails when lat or lng is absent.
 */
@Serializable
data class CoordinateDTO(
    // Serialized as lat/lng, exposed as latitude/longitude.
    @SerialName("lat") val latitude: Double,
    @SerialName("lng") val longitude: Double
)
