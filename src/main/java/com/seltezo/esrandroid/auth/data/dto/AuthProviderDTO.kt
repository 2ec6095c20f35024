/*
 * Serializable auth provider payload with a type, credential map and nullable session id.
 */
package com.seltezo.esrandroid.auth.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthProviderDTO(
    var type: String,
    var credentials: HashMap<String, String>,
    val sessionId: String?
)
