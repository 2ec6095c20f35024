/*
 * Gson fills one leaderboard entry from JSON; "userId" maps to id and "rank" maps to ranks, and
 * only userLocation may be null.
 */
package app.api.dto

import com.google.gson.annotations.SerializedName

data class LeadersDto(
    @SerializedName("userId")
    var id: Int,
    @SerializedName("name")
    var name: String,
    @SerializedName("avatar")
    var avatar: String,
    @SerializedName("userLocation")
    var userLocation: String?,
    @SerializedName("points")
    var points: Int,
    @SerializedName("rank")
    var ranks: Int,
)
