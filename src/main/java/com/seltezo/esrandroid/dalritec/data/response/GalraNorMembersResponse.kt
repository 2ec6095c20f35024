/*
 * Decoded response envelope holding a status string, a numeric code and one GalraNorDetailDTO
 * payload.
 */
package com.seltezo.esrandroid.dalritec.data.response

import com.seltezo.esrandroid.dalritec.data.dto.GalraNorDetailDTO
import kotlinx.serialization.Serializable

@Serializable
data class GalraNorMembersResponse(
    val status: String,
    val code: Int,
    val payload: GalraNorDetailDTO
)
