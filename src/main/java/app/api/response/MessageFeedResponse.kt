/*
 * Holds a page of feed messages together with its pagination data, read by Gson.
 */
package app.api.response

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import app.dto.FeedItem
import app.dto.PaginationDto
import com.seltezo.esrandroid.content.api.deserializer.FeedItemDeserializer
import java.util.ArrayList

/**
 * The Kotlin names differ from the JSON keys: feedName reads "feed" and messages reads "stories",
 * which FeedItemDeserializer turns into the list.
 */
data class MessageFeedResponse (
    @SerializedName("feed")
    val feedName: String,

    @SerializedName("code")
    val code: Int,

    @SerializedName("pagination")
    val pagination: PaginationDto,

    @JsonAdapter(FeedItemDeserializer::class)
    @SerializedName("stories")
    val messages: ArrayList<FeedItem>
)
