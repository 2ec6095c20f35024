/*
 * Gson maps a group ride member message onto this class, and toDto turns it into the app's
 * GalraNorMemberDTO.
 */
package app.dalritec.subscription

import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO
import com.seltezo.esrandroid.dalritec.data.model.membersubcription.RidingState
import com.google.gson.annotations.SerializedName

/**
 * Group ride member message
 */
data class GalraNorMemberMqttDTO(
    @SerializedName("type") val type: String,
    @SerializedName("data") val data: SubscriptionMemberData,
    @SerializedName("createdEpoch") val createdEpoch: Long
) {
    /**
     * A member counts as riding only when data.state equals RidingState.Active.value. Speed,
     * geohash and heading are not passed on.
     */
    fun toDto(): GalraNorMemberDTO {
        return GalraNorMemberDTO(
            data.user.id,
            data.user.name,
            data.user.avatar.toAvatarDto(),
            data.state == RidingState.Active.value,
            data.location.toPosition(),
            createdEpoch
        )
    }
}
