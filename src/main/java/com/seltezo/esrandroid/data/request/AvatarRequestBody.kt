/*
 * Serializable request body whose fileName is written under the JSON key avatarId.
 */
package com.seltezo.esrandroid.data.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AvatarRequestBody(
    @SerialName("avatarId")
    val fileName: String,
)
