/*
 * Holds the sign-up fields that kotlinx.serialization encodes as a single JSON request body.
 */
package com.seltezo.esrandroid.auth.data.request

import com.seltezo.esrandroid.auth.data.dto.AuthProviderDTO
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each JSON key matches its property name, except userName, which is written as "username".
 */
@Serializable
data class SignUpUserRequestBody(
    val client: String,
    val tos: Boolean,
    @SerialName("username") val userName: String,
    val firstName: String,
    val lastName: String,
    val password: String,
    val realName: String,
    val email: String,
    val privacyPolicyVersion: Int,
    val authProvider: AuthProviderDTO
)
