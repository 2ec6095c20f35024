/*
 * Gson-mapped reply telling whether a password reset was queued.
 */
package app.user

import com.google.gson.annotations.SerializedName

data class ResetPasswordDTO(
    @SerializedName("queued")
    val queued: Boolean = false
)
