/*
 * A top-level feed reply read by Gson key names; the payload object carries the page counters and
 * items.
 */
package app.api.response

import com.google.gson.annotations.SerializedName

data class FeedResponse (

        @SerializedName("status")
        val status: String,

        @SerializedName("code")
        val code: Int,

        @SerializedName("version")
        val version: Int,

        @SerializedName("payload")
        val payload: FeedResponsePayload
)
