/*
 * Models a response that holds only a status and a code, with no payload field.
 */
package com.seltezo.esrandroid.data.response

import kotlinx.serialization.Serializable

@Serializable
data class EmptyResponse(
    val status: String,
    val code: Int
)
