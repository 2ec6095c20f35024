package app.data.model

import app.api.dto.LeaderboardPayload
import app.api.dto.LeadersDto

// Holds the leader entries of a [LeaderboardPayload]
class Leaderboard (leaderboardPayload: LeaderboardPayload) {
    /**
     * This is the payload's own list, not a copy, so changes through either show in both.
     */
    val entries: ArrayList<LeadersDto> = leaderboardPayload.entries
}
