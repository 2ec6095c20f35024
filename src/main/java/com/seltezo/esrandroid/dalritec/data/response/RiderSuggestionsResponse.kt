/*
 * Decoded response envelope whose payload is a list of SuggestionDTO entries.
 */
package com.seltezo.esrandroid.dalritec.data.response

import kotlinx.serialization.Serializable

@Serializable
data class RiderSuggestionsResponse(
    val status: String,
    val code: Int,
    val payload: ArrayList<SuggestionDTO>
)
