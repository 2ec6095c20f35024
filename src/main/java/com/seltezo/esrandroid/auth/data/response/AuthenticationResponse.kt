/*
 * Decodes an authentication reply whose payload is non-null, while code and payload stay
 * reassignable after decoding.
 */
package com.seltezo.esrandroid.auth.data.response

import com.seltezo.esrandroid.auth.data.dto.AuthenticationDTO
import kotlinx.serialization.Serializable

@Serializable
data class AuthenticationResponse(
    val status: String,
    var code: Int,
    var payload: AuthenticationDTO
)
