/*
 * Ride totals under their JSON names; counts default to 0 and the next update time to null when
 * not given.
 */
package profilestats

import com.google.gson.annotations.SerializedName

data class RideStatsDTO(
    @SerializedName("totalTrackedRides") val rides: Long = 0L,
    @SerializedName("totalTrackedDuration") val duration: Long = 0L,
    @SerializedName("totalTrackedDistance") val distance: Long = 0L,
    @SerializedName("nextUpdateOn") val nextUpdate: Long? = null,
)
