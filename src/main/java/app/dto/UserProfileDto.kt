/*
 * A FeedItem for a user profile. name defaults to empty and bio to null, while location, avatar,
 * stats and userMetaInfo are lateinit and throw on read if their keys were missing. avatar uses
 * the content-package AvatarDTO.
 */
package app.dto

import com.seltezo.esrandroid.content.api.dto.AvatarDTO
import com.seltezo.esrandroid.content.api.dto.LocationDto
import com.seltezo.esrandroid.profile.models.UserStatsDto
import com.google.gson.annotations.SerializedName

/**
 A DTO that represents a section for a mapper to map.
 */
@Suppress("unused")
class UserProfileDto : FeedItem() {

    @SerializedName("name")
    val name: String = ""

    @SerializedName("location")
    lateinit var itemLocation: LocationDto

    @SerializedName("avatar")
    lateinit var avatar: AvatarDTO

    @SerializedName("bio")
    var bio: String ?= null

    @SerializedName("stats")
    lateinit var userStats: UserStatsDto

    @SerializedName("userMetaInfo")
    lateinit var userMetaInfo: UserMetaInfoDto

}
