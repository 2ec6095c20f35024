/*
 * Holds a ride upload reply: its guid, status text and numeric ride id.
 */
package com.seltezo.prinevel.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class RideUploadResponseDTO(
    val guid: String,
    val status: String,
    val rideId: Int
)
