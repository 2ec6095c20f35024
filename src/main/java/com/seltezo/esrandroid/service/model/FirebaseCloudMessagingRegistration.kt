/*
 * Serializable body carrying a nullable token plus defaulted client and pushVersion fields.
 */
package com.seltezo.esrandroid.service.model

import kotlinx.serialization.Serializable

@Serializable
data class FirebaseCloudMessagingRegistration(
        val token: String?,
        val client: String = "android",
        val pushVersion: Int = 5
)
