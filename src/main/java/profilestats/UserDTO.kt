/*
 * Derives views of a user: the avatar string, the home position, a profile-update body built from
 * editable fields, and checks for current user and changes.
 */
package profilestats

import app.auth2.UserSession
import app.dto.isEmpty
import app.dto.toLatLng
import com.seltezo.esrandroid.data.request.ProfileUpdateRequestBody
import com.seltezo.esrandroid.profile.models.UserDTO
import com.google.android.gms.maps.model.LatLng

val UserDTO.displayAvatar: String
    get() {
        return avatar.list
    }

val UserDTO.homePosition: LatLng?
    get() {
        // An empty location gives null instead of being converted to coordinates.
        return if (location.isEmpty()) null else location.toLatLng()
    }

val UserDTO.saveable: ProfileUpdateRequestBody
    get() {
        // Null text fields become empty strings, so null and empty values compare equal in
        // hasProfileChanged.
        return ProfileUpdateRequestBody(
            firstName = firstName,
            lastName = lastName ?: "",
            bio = bio ?: "",
            email = email ?: "",
            gender = gender ?: "",
            ridingSince = ridingSince,
            birthDateEpoch = birthDateEpoch,
            phoneNumber = phoneNumber
        )
    }

fun UserDTO.isCurrentUser(): Boolean {
    return id == UserSession.CurrentUser.uid
}

fun UserDTO.hasProfileChanged(old: UserDTO?): Boolean {
   // Only fields in the update body count; a null old user always counts as changed.
   return old?.saveable != saveable
}
