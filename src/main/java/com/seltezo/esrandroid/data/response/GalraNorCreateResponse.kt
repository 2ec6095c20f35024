/*
 * Kotlinx-serialized envelope with status, code and a required, non-null create payload.
 */
package com.seltezo.esrandroid.data.response

import kotlinx.serialization.Serializable

@Serializable
data class GalraNorCreateResponse(
    val status: String,
    val code: Int,
    val payload: GalraNorCreateResponseDTO
)
