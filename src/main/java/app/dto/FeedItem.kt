package app.dto

import com.google.gson.annotations.SerializedName

/**
 * Base type of the items shown in a feed.
 */
abstract class FeedItem {
    @SerializedName("id")
    var id: Int = 0

    /**
     * Declared val, so only Gson deserialisation sets ctype, and the converters choose actions
     * from it.
     */
    @SerializedName("ctype")
    val ctype: String = ""

    @SerializedName("sort")
    private val sort: String = "story"

    @SerializedName("createdEpoch")
    open var createdEpoch: Long = 0

    @SerializedName("modifiedEpoch")
    open var modifiedEpoch: Long = 0
}
