/*
 * Maps an embed JSON object onto the ContentItem properties. Gson fills the private fields by key,
 * and each overridden getter reads one of them on every access. Getters backed by lateinit fields
 * throw when their key was absent, while contentId and authorId fall back to -1.
 */
package app.dto

import app.content.ContentItem
import app.feed.FeedAuthor
import com.google.gson.annotations.SerializedName

@Suppress("unused")
open class OembedDto2 : ContentItem {

    @SerializedName("type")
    private lateinit var type: String

    @SerializedName("title")
    private lateinit var embedTitle: String

    @SerializedName("author_name")
    private lateinit var embedAuthorName: String

    @SerializedName("html")
    private lateinit var html: String

    @SerializedName("precis")
    private lateinit var precis: String

    @SerializedName("content_url")
    private lateinit var contentUrl: String

    @SerializedName("thumb_url")
    private lateinit var thumbUrl: String

    @SerializedName("list_url")
    private lateinit var listUrl: String

    @SerializedName("url")
    private lateinit var url: String

    @SerializedName("author_avatar")
    private lateinit var embedAuthorAvatar: String

    /**
     * -1 remains when the JSON has no content_id, and storyId returns it unchanged.
     */
    @SerializedName("content_id")
    private var contentId: Int = -1

    @SerializedName("author_id")
    private var authorId: Int = -1

    override val subtitle get() = html

    override val imageUrl get() = thumbUrl

    override val storyId get() = contentId

    /**
     * Builds a new FeedAuthor on every read. It passes the embed author name in both of the first
     * two positions, followed by the author avatar and the author id.
     */
    override val action: FeedAuthor get() = FeedAuthor(embedAuthorName, embedAuthorName, embedAuthorAvatar, authorId)

    override val authorName get() = listUrl

    override val authorAvatar get() = type

    override val title get() = embedTitle
}
