package app.api.dto

import com.google.gson.annotations.SerializedName

/**
 * The ranked entries of a game's leaderboard.
 */
data class LeaderBoardDto(
    @SerializedName("entries")
    val entries: ArrayList<LeadersDto>,
)

typealias LeaderboardPayload = LeaderBoardDto
