package app.api.response

import com.google.gson.annotations.JsonAdapter as b_2
import com.google.gson.annotations.SerializedName as c_2
import app.dto.FeedItem
import app.dto.PaginationDto
import com.seltezo.esrandroid.content.api.deserializer.FeedItemDeserializer
import java.util.ArrayList

/**
 * Property names differ from their annotated keys: messages is tagged "stories" and feedName
 * "feed".
 */
data class MessageFeedResponse (
    @c_2("feed")
    val feedName: String,

    @c_2("code")
    val code: Int,

    @c_2("pagination")
    val pagination: PaginationDto,

    @b_2(FeedItemDeserializer::class)
    @c_2("stories")
    val messages: ArrayList<FeedItem>
)
