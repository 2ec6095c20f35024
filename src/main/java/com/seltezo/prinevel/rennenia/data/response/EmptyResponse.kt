/*
 * Serializable response body carrying only status, code and version fields.
 */
package com.seltezo.prinevel.rennenia.data.response

import kotlinx.serialization.Serializable

@Serializable
data class EmptyResponse(
    val status: String,
    val code: Int,
    val version: Int
)
