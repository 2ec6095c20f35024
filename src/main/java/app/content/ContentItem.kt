/*
 * Lists the read-only fields a content entry exposes; the action, author name and avatar may be
 * null.
 */
package app.content

import app.feed.FeedAuthor

interface ContentItem {
    val subtitle: String
    val imageUrl: String
    val storyId: Int
    val action: FeedAuthor?
    val authorName: String?
    val authorAvatar: String?
    val title: String
}
