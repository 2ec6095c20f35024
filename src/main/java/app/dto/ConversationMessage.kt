/*
 * Deserializes a conversation message and converts its raw created and modified strings to epoch
 * values through toEpoch on every read.
 */
package app.dto

import app.util.toEpoch
import com.google.gson.annotations.SerializedName

class ConversationMessage : StoryBaseDto() {

    @SerializedName("author")
    lateinit var author: MessageAuthorDto

    @SerializedName("body")
    val body: String

    @SerializedName("unread")
    var unread: Int = 0
        private set

    @SerializedName("data")
    lateinit var messageSummary: MessageRecipients

    @SerializedName("created")
    private val created: String

    @SerializedName("modified")
    private val modified: String

    init {
        body = ""
        created = ""
        modified = ""
    }

    /**
     * The setter discards writes, so this value always follows the created string.
     */
    override var createdEpoch: Long
        get() = created.toEpoch()
        set(_) {}

    override var modifiedEpoch: Long
        get() = modified.toEpoch()
        set(_) {}
}
