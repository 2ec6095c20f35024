/*
 * Wraps the "data" key as a private VideoDataDto. equals and hashCode delegate entirely to it and
 * ignore anything from PlainFeedItem.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class VideoDetailStoryPayload : PlainFeedItem() {

    @SerializedName("data")
    private lateinit var data: VideoDataDto

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoDetailStoryPayload) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    override fun toString(): String {
        return "VideoDetailStoryPayload(data=$data)"
    }
}
