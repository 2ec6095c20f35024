package app.dto

import com.google.gson.annotations.SerializedName

/**
 * Feed item whose "data" object holds the recipient list for a message story.
 */
class MessageStoryPayload : PlainFeedItem() {

    @SerializedName("data")
    private lateinit var data : MessageRecipients

    /**
     * Narrows the return type to MessageRecipients so callers need no cast; throws if "data" was
     * absent.
     */
    fun getData() = data

    /**
     * The recipients that the delete and reply actions read as the story's extras.
     */
    override var extras: MessageRecipients?
        get() = data
        set(value) {
            if (value != null) data = value
        }
}
