/*
 * Gson envelope keyed by success, error and data, where only the success flag can be read.
 */
package api.response2

import com.google.gson.annotations.SerializedName

data class ServerlessResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") private val error: String,
    @SerializedName("data") private val data: Any
)
