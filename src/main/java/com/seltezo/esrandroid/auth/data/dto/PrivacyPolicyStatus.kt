/*
 * Serializable record of the accepted privacy policy version, with an available version that may
 * be null.
 */
package com.seltezo.esrandroid.auth.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class PrivacyPolicyStatus(
    val accepted: AcceptedVersion,
    val available: AvailableVersion?,
)
