/*
 * Gson request body carrying a user id, comment text and story id.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class CommentPostBody(
    @SerializedName("uid")
    val userId: Int,
    @SerializedName("body")
    val body: String,
    @SerializedName("storyId")
    val storyId: Int
)
