package app.dto

import com.google.gson.annotations.SerializedName

/**
 * Meta information about content.
 */
data class ContentMetaInfo (
    @SerializedName("upVotes")
    val upVotes: Int = 0,
    @SerializedName("views")
    val views: Int = 0,
    @SerializedName("commentCount")
    val commentCount: Int = 0
)
