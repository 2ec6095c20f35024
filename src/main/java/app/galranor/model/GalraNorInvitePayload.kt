/*
 * Gson model for an invite response: the object under the "invite" key becomes GalraNorInviteDTO,
 * whose "data" object holds the group details and whose "invitedBy" maps to UserProfileDto.
 */
package app.galranor.model

import com.google.gson.annotations.SerializedName
import app.dto.UserProfileDto

data class GalraNorInvitePayload(
    @SerializedName("invite")
    val invites: GalraNorInviteDTO
) {
    data class GalraNorInviteDTO(
        @SerializedName("id") val id: String,
        @SerializedName("type") val type: String,
        @SerializedName("createdOn") val createdOn: String,
        @SerializedName("expiresOn") val expiresOn: String,
        @SerializedName("status") val status: String,
        @SerializedName("data") val data: InviteData,
        @SerializedName("invitedBy") val invitedBy: UserProfileDto
    ) {
        data class InviteData (
            @SerializedName("groupId") val groupId: Int,
            @SerializedName("message") val message: String,
            @SerializedName("groupName") val groupName: String,
        )
    }
}
