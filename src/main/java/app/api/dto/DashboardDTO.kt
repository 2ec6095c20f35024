/*
 * Carries the dashboard JSON: the last ride's timestamp plus ride stats for this month, this year
 * and all time, keyed "all".
 */
package app.api.dto

import com.google.gson.annotations.SerializedName
import profilestats.RideStatsDTO

data class DashboardDto(
    @SerializedName("lastRideDate")
    var lastRideDate: Long,
    @SerializedName("thisMonth")
    var thisMonth: RideStatsDTO,
    @SerializedName("thisYear")
    var thisYear: RideStatsDTO,
    @SerializedName("all")
    var allTime: RideStatsDTO,
)
