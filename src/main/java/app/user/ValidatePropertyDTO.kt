/*
 * Gson maps the JSON valid flag onto the available property.
 */
package app.user

import com.google.gson.annotations.SerializedName

data class ValidatePropertyDTO(
    @SerializedName("valid")
    val available: Boolean = false
)
