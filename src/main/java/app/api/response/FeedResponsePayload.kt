/*
 * Holds one page of a named feed with its page number and totals, filled by Gson from the
 * serialized names.
 */
package app.api.response

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import app.dto.FeedItem
import com.seltezo.esrandroid.content.api.deserializer.FeedItemDeserializer
import java.util.ArrayList

data class FeedResponsePayload  (

    @SerializedName("feed")
    val feed: String,

    @SerializedName("page")
    val page: Int,

    @SerializedName("totalItemCount")
    val totalItemCount: Int,

    @SerializedName("totalPages")
    val totalPages: Int,

    @JsonAdapter(FeedItemDeserializer::class)
    @SerializedName("items")
    val items: ArrayList<FeedItem>
)
