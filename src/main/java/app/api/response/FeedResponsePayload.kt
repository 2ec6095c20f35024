package app.api.response

import com.google.gson.annotations.JsonAdapter as b_2
import com.google.gson.annotations.SerializedName as c_2
import app.dto.FeedItem
import com.seltezo.esrandroid.content.api.deserializer.FeedItemDeserializer
import java.util.ArrayList

/**
 * Nothing here enforces any relation between page, totalPages, totalItemCount and the size of
 * items.
 */
data class FeedResponsePayload  (

    @c_2("feed")
    val feed: String,

    @c_2("page")
    val page: Int,

    @c_2("totalItemCount")
    val totalItemCount: Int,

    @c_2("totalPages")
    val totalPages: Int,

    @b_2(FeedItemDeserializer::class)
    @c_2("items")
    val items: ArrayList<FeedItem>
)
