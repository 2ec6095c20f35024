package app.api.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike DetailStoryResponse, payload is declared non-null here and must always be present.
 */
data class FeedResponse (

        @c_2("status")
        val status: String,

        @c_2("code")
        val code: Int,

        @c_2("version")
        val version: Int,

        @c_2("payload")
        val payload: FeedResponsePayload
)
