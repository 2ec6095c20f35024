/*
 * Gson envelope that carries a ResetPasswordDTO payload, with a public code and a private status.
 */
package api.response2

import com.google.gson.annotations.SerializedName
import app.user.ResetPasswordDTO

data class ResetPasswordResponse(
    @SerializedName("status") private val status: String,
    @SerializedName("code") val code: Int,
    @SerializedName("payload") val resetPasswordDTO: ResetPasswordDTO
)
