/*
 * Decodes a bare response envelope: status string and integer code.
 */
package com.seltezo.esrandroid.data.response

import kotlinx.serialization.Serializable

@Serializable
data class SimpleResponse(
    val status: String,
    val code: Int
)
