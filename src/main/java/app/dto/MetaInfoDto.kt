/*
 * Immutable comment, vote and view counters; downVotes is private, so only the other three are
 * readable outside.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class MetaInfoDto(
        @SerializedName("commentCount")
        val commentCount: Int,
        @SerializedName("upVotes")
        val upVotes: Int,
        @SerializedName("downVotes")
        private val downVotes: Int,
        @SerializedName("views")
        val views: Int
)
