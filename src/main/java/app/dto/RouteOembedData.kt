/*
 * Route embed summary with Int distance and duration, unlike RouteDataDto's Long, plus optional
 * endpoints but no path or polyline.
 */
package app.dto

import app.api.dto.CoordinateDto
import com.google.gson.annotations.SerializedName

data class RouteOembedData(
    @SerializedName("distance")
    private val distance: Int = 0,
    @SerializedName("duration")
    private val duration: Int = 0,
    @SerializedName("origin")
    private val origin: CoordinateDto? = null,
    @SerializedName("destination")
    private val destination: CoordinateDto? = null
) : OembedDto2()
