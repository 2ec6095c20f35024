/*
 * Serializable account status that groups the email verification, privacy policy and privacy
 * preference states; the preferences are read from the JSON key privacyPreference.
 */
package com.seltezo.esrandroid.auth.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AccountStatusDTO(
    val emailVerification: EmailVerification,
    val privacyPolicy: PrivacyPolicyStatus,
    @SerialName("privacyPreference") val privacyPreferences: PrivacyPreferences
)
