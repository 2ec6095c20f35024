package autocomplete

import com.google.gson.annotations.SerializedName
import model.UserItem

/**
 * Answer of the legacy rider autocomplete: the riders that match the typed text (read by the
 * user search dialog as getUsers()).
 */
data class RiderAutocompleteResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val users: List<UserItem>
)
