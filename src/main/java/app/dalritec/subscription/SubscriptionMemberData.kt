/*
 * Holds the data part of a member message, with the riding state as an integer code and the
 * heading as text.
 */
package app.dalritec.subscription

import app.api.dto.CoordinateDto
import app.dto.AvatarDtoLegacy
import com.google.gson.annotations.SerializedName

data class SubscriptionMemberData(
    @SerializedName("state") val state: Int,
    @SerializedName("speed") val speed: Double,
    @SerializedName("geohash") val geohash: String,
    @SerializedName("location") val location: CoordinateDto,
    @SerializedName("user") val user: User,
    @SerializedName("heading") val heading: String
) {
    /**
     * The avatar keeps its legacy form until toDto converts it with toAvatarDto.
     */
    data class User(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String,
        @SerializedName("avatar") val avatar: AvatarDtoLegacy,
    )
}
