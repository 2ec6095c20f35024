/*
 * Serializable envelope with the same fields as ApiResponse, but with the payload fixed to
 * RideUploadResponseDTO and null when absent.
 */
package com.seltezo.prinevel.api.response

import com.seltezo.prinevel.api.dto.RideUploadResponseDTO
import kotlinx.serialization.Serializable

@Serializable
data class RideUploadResponse(
    val status: String,
    val code: Int,
    val version: Int,
    val payload: RideUploadResponseDTO? = null
)
