/*
 * Serializable response envelope carrying a single GameV2 payload, with a nullable version beside
 * status and code.
 */
package com.seltezo.esrandroid.data.response

import com.seltezo.esrandroid.model.gaming.GameV2
import kotlinx.serialization.Serializable

@Serializable
data class GamingResponse(
    val status: String,
    val code: Int,
    val version: Int?,
    val payload: GameV2
)
