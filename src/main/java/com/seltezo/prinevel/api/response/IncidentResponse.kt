/*
 * Serializable incident reply that pairs a status, code and version with a single IncidentDTO
 * payload.
 */
package com.seltezo.prinevel.api.response

import com.seltezo.prinevel.api.dto.IncidentDTO
import kotlinx.serialization.Serializable

@Serializable
data class IncidentResponse(
    val status: String,
    val code: Int,
    val version: Int,
    val payload: IncidentDTO
)
