/*
 * Gson envelope whose only readable field is the payload, parsed as a list of integer ids.
 */
package api.response2

import com.google.gson.annotations.SerializedName

data class IdCollectionResponse(
    @SerializedName("status") private val status : String,
    @SerializedName("code") private val code: Int,
    @SerializedName("payload") val ids: ArrayList<Int>
)
