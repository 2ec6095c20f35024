/*
 * Holds a serialized response envelope with a status string, a numeric code and a walkthrough DTO
 * read from the JSON "payload" key.
 */
package com.seltezo.esrandroid.data.response

import com.seltezo.esrandroid.uicomponents.walkthrough.WalkthroughDTO
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalkthroughResponse(
    val status: String,
    val code: Int,
    @SerialName("payload")
    val walkthroughDTO: WalkthroughDTO
)
