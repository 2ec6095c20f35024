package autocomplete

import com.google.gson.annotations.SerializedName

/**
 * Answer of the legacy rider autocomplete: the rider names that start with the typed text.
 */
data class RiderAutocompleteResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val riders: List<String>
)
