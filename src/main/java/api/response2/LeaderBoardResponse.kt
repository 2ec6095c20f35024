/*
 * Gson envelope that exposes code and the LeaderBoardDto payload, while status stays private.
 */
package api.response2

import com.google.gson.annotations.SerializedName
import app.api.dto.LeaderBoardDto

data class LeaderBoardResponse(
    @SerializedName("status") private val status: String,
    @SerializedName("code") val code: Int,
    @SerializedName("payload") val payload: LeaderBoardDto
)
