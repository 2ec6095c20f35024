/*
 * Serializable holder of an old password and its intended replacement.
 */
package com.seltezo.esrandroid.profile.models

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordBody(
    val oldPassword: String,
    val newPassword: String,
)
