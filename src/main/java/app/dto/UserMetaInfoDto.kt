/*
 * Holds two flags, liked and followingAuthor, both false when their keys are absent. Gson fills
 * followingAuthor from either isFollowingAuthor or isFollowing.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class UserMetaInfoDto {

    @SerializedName("isLiked")
    var liked: Boolean = false

    @SerializedName(value = "isFollowingAuthor", alternate = ["isFollowing"])
    var followingAuthor: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserMetaInfoDto) return false

        if (liked != other.liked) return false
        if (followingAuthor != other.followingAuthor) return false

        return true
    }

    /**
     * Boolean hashes are 1231 for true and 1237 for false. liked true and followingAuthor false
     * therefore give 31*1231+1237 = 39398.
     */
    override fun hashCode(): Int {
        var result = liked.hashCode()
        result = 31 * result + followingAuthor.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserMetaInfoDto(isLiked=$liked, isFollowingAuthor=$followingAuthor)"
    }
}
