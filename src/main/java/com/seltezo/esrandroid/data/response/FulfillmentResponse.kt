/*
 * Serializable response envelope with status, code, and a nullable version and fulfillment
 * payload.
 */
package com.seltezo.esrandroid.data.response

import com.seltezo.esrandroid.data.dto.FulfillmentResponseDTO
import kotlinx.serialization.Serializable

@Serializable
data class FulfillmentResponse(
    val status: String,
    val code: Int,
    val version: Int?,
    val payload: FulfillmentResponseDTO?
)
