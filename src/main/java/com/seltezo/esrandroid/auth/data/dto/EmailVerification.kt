/*
 * Serializable email verification status with its update time; decoding fails if either field is
 * missing.
 */
package com.seltezo.esrandroid.auth.data.dto

import com.seltezo.esrandroid.auth.enums.EmailVerificationStatus
import kotlinx.serialization.Serializable

@Serializable
data class EmailVerification(
    val status: EmailVerificationStatus,
    val updatedAt: Long
)
