/*
 * Serializable envelope pairing status, code and version with an optional typed payload.
 */
package com.seltezo.prinevel.api.response

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val status: String,
    val code: Int,
    val version: Int,
    val payload: T? = null
)
