/*
 * Password status; its only serialized value is "VALID".
 */
package com.seltezo.esrandroid.auth.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PasswordStatus {
    @SerialName("VALID")
    Valid,
}
