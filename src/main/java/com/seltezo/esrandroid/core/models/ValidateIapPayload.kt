/*
 * Serializable payload carrying one verified flag, required when decoding.
 */
package com.seltezo.esrandroid.core.models

import kotlinx.serialization.Serializable

@Serializable
data class ValidateIapPayload(
    val verified: Boolean,
)
