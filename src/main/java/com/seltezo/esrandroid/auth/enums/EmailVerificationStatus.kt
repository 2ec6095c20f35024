/*
 * Email verification states, serialized as the upper-case names given by each @SerialName.
 */
package com.seltezo.esrandroid.auth.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class EmailVerificationStatus {
    @SerialName("VERIFIED")
    Verified,
    @SerialName("PENDING_VERIFICATION")
    PendingVerification,
    @SerialName("REQUIRES_VERIFICATION")
    RequiresVerification,
    @SerialName("REQUIRES_CONFIRMATION")
    RequiresConfirmation,
}
