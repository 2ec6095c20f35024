/*
 * Feed item whose data key parses into a private ReviewDataDto.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class ReviewDetailStoryPayload(
        @SerializedName("data")
        private val data : ReviewDataDto
) : PlainFeedItem()
