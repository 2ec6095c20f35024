/*
 * Gson-mapped response envelope; status and code are private, so only the DashboardDto payload can
 * be read.
 */
package api.response2

import com.google.gson.annotations.SerializedName
import app.api.dto.DashboardDto

data class DashboardResponse(
    @SerializedName("status") private val status: String,
    @SerializedName("code") private val code: Long,
    @SerializedName("payload") val dashboardDTO: DashboardDto
)
