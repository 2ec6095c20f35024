/*
 * Feed item whose data key parses into a PlaceDataDto.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class PlaceDetailStoryPayload(
        @SerializedName("data")
        val placeData: PlaceDataDto
) : PlainFeedItem()
