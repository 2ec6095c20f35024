package app.api.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * errorMessage and messageFeed are both non-null, whatever the value of success.
 */
data class ServerlessMessageFeedResponse(
        @c_2("success")
        val success: Boolean,

        @c_2("error")
        val errorMessage: String,

        @c_2("body")
        val messageFeed: MessageFeedResponse
)
