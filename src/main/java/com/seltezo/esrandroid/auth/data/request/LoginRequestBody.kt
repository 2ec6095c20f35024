/*
 * Serializable login request body carrying a client string and an auth provider, both held in
 * mutable vars.
 */
package com.seltezo.esrandroid.auth.data.request

import com.seltezo.esrandroid.auth.data.dto.AuthProviderDTO
import kotlinx.serialization.Serializable

@Serializable
data class LoginRequestBody(
    var client: String,
    var authProvider: AuthProviderDTO,
)
