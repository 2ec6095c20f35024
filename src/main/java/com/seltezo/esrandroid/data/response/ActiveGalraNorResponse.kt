/*
 * Deserializes a response carrying a status, a numeric code and a mutable list of
 * GalraNorMemberDTO payload entries.
 */
package com.seltezo.esrandroid.data.response

import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO
import kotlinx.serialization.Serializable

@Serializable
data class ActiveGalraNorResponse(
    val status: String,
    val code: Int,
    val payload: ArrayList<GalraNorMemberDTO>
)
