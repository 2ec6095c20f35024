package app.galranor.model

import com.google.gson.annotations.SerializedName as c_2
import app.dto.UserProfileDto

/**
 * Holds exactly one invite object, not a list, even though the property is named invites.
 */
data class GalraNorInvitePayload(
    @c_2("invite")
    val invites: GalraNorInviteDTO
) {
    data class GalraNorInviteDTO(
        @c_2("id") val id: String,
        @c_2("type") val type: String,
        @c_2("createdOn") val createdOn: String,
        @c_2("expiresOn") val expiresOn: String,
        @c_2("status") val status: String,
        @c_2("data") val data: InviteData,
        @c_2("invitedBy") val invitedBy: UserProfileDto
    ) {
        data class InviteData (
            @c_2("groupId") val groupId: Int,
            @c_2("message") val message: String,
            @c_2("groupName") val groupName: String,
        )
    }
}
