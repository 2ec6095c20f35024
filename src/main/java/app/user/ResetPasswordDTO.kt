package app.user

import com.google.gson.annotations.SerializedName as c_2

/**
 * Default false, so an instance built without arguments reports not queued.
 */
data class ResetPasswordDTO(
    @c_2("queued")
    val queued: Boolean = false
)
