/*
 * Serializable response envelope with status and code around a nested payload of rider
 * suggestions.
 */
package com.seltezo.esrandroid.data.response

import kotlinx.serialization.Serializable

@Serializable
data class UserSuggestionsResponse (
    val status: String,
    val code: Int,
    val payload: Payload
) {
    /**
     * Riders decode into a mutable ArrayList.
     */
    @Serializable
    data class Payload(
        val riders: ArrayList<RiderSuggestionDTO>
    )
}
