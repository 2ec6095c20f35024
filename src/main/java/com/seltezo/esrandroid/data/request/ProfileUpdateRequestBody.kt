/*
 * Serializable profile-update body with five non-null strings plus nullable ridingSince,
 * birthDateEpoch and phoneNumber.
 */
package com.seltezo.esrandroid.data.request

import kotlinx.serialization.Serializable

@Serializable
data class ProfileUpdateRequestBody(
    val firstName: String,
    val lastName: String,
    val bio: String,
    val email: String,
    val gender: String,
    val ridingSince: Long?,
    val birthDateEpoch: Long?,
    val phoneNumber: String?,
)
