/*
 * Serializable authentication record; any field missing from the JSON takes the default shown.
 */
package com.seltezo.esrandroid.auth.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthenticationDTO(
    var userId: Int? = 0,
    val provider: String? = "",
    val bearerToken: String? = "",
    val sessionId: String? = null
)
