/*
 * Feed item whose data key parses into route details.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class RouteDetailStoryPayload(
    @SerializedName("data")
    val routeData: RouteDataDto
) : PlainFeedItem()
