/*
 * Holds nine string fields describing a video embed, all lateinit, so Gson must find every key or
 * the missing field throws on first read. The JSON keys thumbURL and imgURL map onto thumbUrl and
 * imgUrl. equals, hashCode and toString touch all nine fields, so they also fail while any field
 * is unset.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class VideoDataDto {

    @SerializedName("videoObject")
    lateinit var videoObject: String

    @SerializedName("url")
    lateinit var url: String

    @SerializedName("author")
    lateinit var author: String

    @SerializedName("authorUrl")
    lateinit var authorUrl: String

    @SerializedName("originalDescription")
    lateinit var originalDescription: String

    @SerializedName("provider")
    lateinit var provider: String

    @SerializedName("originalTitle")
    lateinit var originalTitle: String

    @SerializedName("thumbURL")
    lateinit var thumbUrl: String

    @SerializedName("imgURL")
    lateinit var imgUrl: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoDataDto) return false

        if (videoObject != other.videoObject) return false
        if (url != other.url) return false
        if (author != other.author) return false
        if (authorUrl != other.authorUrl) return false
        if (originalDescription != other.originalDescription) return false
        if (provider != other.provider) return false
        if (originalTitle != other.originalTitle) return false
        if (thumbUrl != other.thumbUrl) return false
        if (imgUrl != other.imgUrl) return false

        return true
    }

    /**
     * Folds the nine strings as result = 31 * result + next, starting from videoObject. Int
     * multiplication wraps on overflow, so the hash can be negative. The result depends on field
     * order, so swapping two values changes it.
     */
    override fun hashCode(): Int {
        var result = videoObject.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + author.hashCode()
        result = 31 * result + authorUrl.hashCode()
        result = 31 * result + originalDescription.hashCode()
        result = 31 * result + provider.hashCode()
        result = 31 * result + originalTitle.hashCode()
        result = 31 * result + thumbUrl.hashCode()
        result = 31 * result + imgUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoDataDto(videoObject=$videoObject, url=$url, author=$author, authorUrl=$authorUrl, originalDescription=$originalDescription, provider=$provider, originalTitle=$originalTitle, thumbURL=$thumbUrl, imgURL=$imgUrl)"
    }
}
