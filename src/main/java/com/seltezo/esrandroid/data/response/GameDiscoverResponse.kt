/*
 * Serializable response envelope whose gaming metadata payload, unlike its version, cannot be
 * null.
 */
package com.seltezo.esrandroid.data.response

import com.seltezo.esrandroid.data.dto.GamingMetaDataDTO
import kotlinx.serialization.Serializable

@Serializable
data class GameDiscoverResponse(
    val status: String,
    val code: Int,
    val version: Int?,
    val payload: GamingMetaDataDTO
)
