/*
 * Serializable response envelope with status, code, version and an optional policy document
 * payload.
 */
package com.seltezo.esrandroid.auth.data.response

import com.seltezo.esrandroid.auth.data.dto.DocumentVersionDTO
import kotlinx.serialization.Serializable

@Serializable
data class PolicyResponse(
    val status: String,
    val code: Int,
    val version: Int,
    val payload: DocumentVersionDTO?,
)
