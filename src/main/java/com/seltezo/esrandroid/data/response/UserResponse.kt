/*
 * Decodes a user response envelope; the serialized "payload" key fills the userDTO property.
 */
package com.seltezo.esrandroid.data.response

import com.seltezo.esrandroid.profile.models.UserDTO
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserResponse(
    val status: String,
    val code: Long,
    @SerialName("payload")
    val userDTO: UserDTO
)
