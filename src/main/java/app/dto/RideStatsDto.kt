/*
 * Aggregate ride totals that default to 0 when absent; lastRideDate is a nullable private Int.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class RideStatsDto(
    @SerializedName("totalRides")
    val totalRides: Int = 0,
    @SerializedName("totalDuration")
    val totalDuration : Int = 0,
    @SerializedName("totalDistance")
    val totalDistance: Int = 0,
    @SerializedName("lastRideDate")
    private val lastRideDate: Int? = null
)
