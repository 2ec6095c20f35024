package api.response2

import com.google.gson.annotations.SerializedName as c_2
import app.api.dto.LeaderBoardDto

/**
 * Unlike DashboardResponse, code is public here, so callers can read it alongside the payload.
 */
data class LeaderBoardResponse(
    @c_2("status") private val status: String,
    @c_2("code") val code: Int,
    @c_2("payload") val payload: LeaderBoardDto
)
