package validation

import app.user.ValidatePropertyDTO
import com.google.gson.annotations.SerializedName

/**
 * Answer of the username and email checks: whether the value is still available.
 */
data class ValidationResponse(
    @SerializedName("status") val status: String,
    @SerializedName("code") val code: Int,
    @SerializedName("payload") val data: ValidatePropertyDTO
)
