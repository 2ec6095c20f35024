package app.user

import com.google.gson.annotations.SerializedName as c_2

data class AppleUserDTO(
    @c_2("firstName")
    val firstName: String = "",
    @c_2("lastName")
    val lastName: String = "",
    @c_2("email")
    val email: String = "",
    @c_2("authCode")
    val authCode: String = ""
) {
    /**
     * Only names and email carry over; authCode is dropped and other fields keep defaults.
     */
    fun toUserSocialGraphDTO(): UserSocialGraphDTO = UserSocialGraphDTO(
        firstName = firstName,
        lastName = lastName,
        email = email
    )
}
