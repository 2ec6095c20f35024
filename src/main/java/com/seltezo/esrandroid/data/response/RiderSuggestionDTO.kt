/*
 * Serializable rider suggestion holding id, name, avatar and a nullable location.
 */
package com.seltezo.esrandroid.data.response

import kotlinx.serialization.Serializable

@Serializable
data class RiderSuggestionDTO (
    val id: Int,
    val name: String,
    val avatar: AvatarDTO,
    val userFriendlyLocation: String?
)
