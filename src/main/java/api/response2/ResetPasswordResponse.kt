package api.response2

import com.google.gson.annotations.SerializedName as c_2
import app.user.ResetPasswordDTO

/**
 * Code and payload are public. Status stays private but still counts in equality.
 */
data class ResetPasswordResponse(
    @c_2("status") private val status: String,
    @c_2("code") val code: Int,
    @c_2("payload") val resetPasswordDTO: ResetPasswordDTO
)
