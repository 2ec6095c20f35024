/*
 * Route payload with optional origin, destination, path and polyline alongside Long distance and
 * duration; every parameter has a default, so Gson can use a no-arg constructor and absent keys
 * keep those defaults.
 */
package app.dto

import app.api.dto.CoordinateDto
import com.google.gson.annotations.SerializedName

data class RouteDataDto(
        @SerializedName("origin")
        private val origin: CoordinateDto? = null,
        @SerializedName("destination")
        private val destination : CoordinateDto? = null,
        @SerializedName("distance")
        val distance: Long = 0L,
        @SerializedName("duration")
        val duration: Long = 0L,
        @SerializedName("path")
        val path: ArrayList<CoordinateDto>? = null,
        @SerializedName("polyline")
        val polyline: String? = null
)
