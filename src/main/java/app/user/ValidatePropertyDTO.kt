package app.user

import com.google.gson.annotations.SerializedName as c_2

/**
 * Default false, so an instance built without arguments reports not valid.
 */
data class ValidatePropertyDTO(
    @c_2("valid")
    val available: Boolean = false
)
