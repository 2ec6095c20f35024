package api.response2

import com.google.gson.annotations.SerializedName as c_2
import app.api.dto.DashboardDto

/**
 * Only the payload is public. Status and code stay private, but still count in equals and
 * hashCode.
 */
data class DashboardResponse(
    @c_2("status") private val status: String,
    @c_2("code") private val code: Long,
    @c_2("payload") val dashboardDTO: DashboardDto
)
