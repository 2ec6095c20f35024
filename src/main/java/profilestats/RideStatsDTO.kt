package profilestats

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default, so an instance can be built empty.
 */
data class RideStatsDTO(
    @c_2("totalTrackedRides") val rides: Long = 0L,
    @c_2("totalTrackedDuration") val duration: Long = 0L,
    @c_2("totalTrackedDistance") val distance: Long = 0L,
    @c_2("nextUpdateOn") val nextUpdate: Long? = null,
)
