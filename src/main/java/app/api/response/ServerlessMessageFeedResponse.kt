/*
 * Wraps a MessageFeedResponse under "body" with a success flag and an error text read from
 * "error".
 */
package app.api.response

import com.google.gson.annotations.SerializedName

data class ServerlessMessageFeedResponse(
        @SerializedName("success")
        val success: Boolean,

        @SerializedName("error")
        val errorMessage: String,

        @SerializedName("body")
        val messageFeed: MessageFeedResponse
)
