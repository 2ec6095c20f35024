/*
 * Carries Apple sign-in user fields mapped by Gson and converts them into a social-graph user.
 */
package app.user

import com.google.gson.annotations.SerializedName

data class AppleUserDTO(
    @SerializedName("firstName")
    val firstName: String = "",
    @SerializedName("lastName")
    val lastName: String = "",
    @SerializedName("email")
    val email: String = "",
    @SerializedName("authCode")
    val authCode: String = ""
) {
    /**
     * Copies names and email; authCode is not carried over.
     */
    fun toUserSocialGraphDTO(): UserSocialGraphDTO = UserSocialGraphDTO(
        firstName = firstName,
        lastName = lastName,
        email = email
    )
}
