/*
 * Deserializes a response with a status and a code; its serialized "payload" field is read into
 * the confirmation property as a ConfirmationDTO.
 */
package com.seltezo.esrandroid.data.response

import com.seltezo.esrandroid.data.dto.ConfirmationDTO
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfirmationResponse(
    val status: String,
    val code: Int,
    @SerialName("payload")
    val confirmation: ConfirmationDTO
)
