package app.dto

import com.google.gson.annotations.SerializedName

/**
 * What a bike story says about the motorcycle: its ride statistics, when it has any.
 */
data class MotorcycleStatsDto(
    @SerializedName("rideStats")
    val rideStats: RideStatsDto? = null
)
