/*
 * Maps a Google account to a UserSocialGraphDTO, turning absent name or email fields into empty
 * strings.
 */
package app.auth.provider

import app.user.UserSocialGraphDTO
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

fun GoogleSignInAccount.toUserSocialGraph() = UserSocialGraphDTO(
    firstName = givenName.orEmpty(),
    lastName = familyName.orEmpty(),
    email = email.orEmpty(),
)
