package api.response2

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only success is readable outside. Error and data are private and untyped beyond Any.
 */
data class ServerlessResponse(
    @c_2("success") val success: Boolean,
    @c_2("error") private val error: String,
    @c_2("data") private val data: Any
)
