/*
 * Serializable response envelope with a status string, numeric code, required version and one
 * GameMetaDTO payload.
 */
package com.seltezo.esrandroid.data.response

import com.seltezo.esrandroid.data.dto.GameMetaDTO
import kotlinx.serialization.Serializable

@Serializable
data class GameMetaResponse(
    val status: String,
    val code: Int,
    val version: Int,
    val payload: GameMetaDTO
)
