package com.seltezo.esrandroid.core.models

import kotlinx.serialization.Serializable

/**
 * Represents a generic API response carrying a status, a code and a typed payload.
 */
@Serializable
data class CoreApiResponse<T>(
    val status: String,
    val code: Int,
    val payload: T,
)
