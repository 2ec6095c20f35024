/*
 * Decodes a response envelope whose status, code and version accompany a RideGroupsDTO payload.
 */
package com.seltezo.esrandroid.data.response

import com.seltezo.esrandroid.dalritec.data.dto.RideGroupsDTO
import kotlinx.serialization.Serializable

@Serializable
data class RideGroupsResponse(
    val status: String,
    val code: Int,
    val version: Int,
    val payload: RideGroupsDTO
)
