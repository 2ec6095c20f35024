package com.seltezo.esrandroid.core.models

import kotlinx.serialization.Serializable

/** Response to an in-app purchase validation request. */
@Serializable
data class ValidateResponse(
    val status: String,
    val code: Int,
    val payload: Payload,
) {
    /**
     * Needs its own annotation; the outer class's does not cover nested types.
     */
    @Serializable
    data class Payload(val valid: Boolean)
}
