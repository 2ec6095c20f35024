package api.response2

import com.google.gson.annotations.SerializedName as c_2

/**
 * Code is Int here, while DashboardResponse uses Long. Only the id list is exposed.
 */
data class IdCollectionResponse(
    @c_2("status") private val status : String,
    @c_2("code") private val code: Int,
    @c_2("payload") val ids: ArrayList<Int>
)
