/*
 * Immutable counterpart of UserMetaInfoDto that takes both flags through the constructor, each
 * defaulting to false. Only the key isFollowingAuthor is read for following.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class UserMetaInformation(
    @SerializedName("isLiked")
    val liked: Boolean = false,
    @SerializedName("isFollowingAuthor")
    val followingAuthor: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserMetaInformation) return false

        if (liked != other.liked) return false
        if (followingAuthor != other.followingAuthor) return false

        return true
    }

    /**
     * With both flags false, the hash is 31*1237+1237 = 39584.
     */
    override fun hashCode(): Int {
        var result = liked.hashCode()
        result = 31 * result + followingAuthor.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserMetaInformation(isLiked=$liked, isFollowingAuthor=$followingAuthor)"
    }
}
