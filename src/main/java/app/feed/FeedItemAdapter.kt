package app.feed

import app.content.ContentElement
import app.dto.StoryDto
import app.dto.asViewModel
import app.dto.contentTypeOf
import app.dto.toAttendable
import app.dto.toBookmarkable
import app.dto.toCommentable
import app.dto.toDeletable
import app.dto.toFollowable
import app.dto.toLikeable
import app.dto.toMappable
import app.dto.toMessageRecipients
import app.dto.toMessageable
import app.dto.toReplyable
import app.dto.toRideable
import app.dto.toSharable
import app.dto.toViewable
import com.seltezo.esrandroid.content.actions.Attendable
import com.seltezo.esrandroid.content.actions.Bookmarkable
import com.seltezo.esrandroid.content.actions.Commentable
import com.seltezo.esrandroid.content.actions.Deletable
import com.seltezo.esrandroid.content.actions.Followable
import com.seltezo.esrandroid.content.actions.Likeable
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.actions.Messageable
import com.seltezo.esrandroid.content.actions.Replyable
import com.seltezo.esrandroid.content.actions.Rideable
import com.seltezo.esrandroid.content.actions.Sharable
import com.seltezo.esrandroid.content.actions.Viewable
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.viewmodel.AuthorViewModel
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel

/**
 * One story as the detail screen shows it: header fields, body elements and the actions it offers,
 * all read from the story the server sent.
 */
class FeedItemAdapter(story: StoryDto) {
    val id: Int = story.id
    val title: String = story.title
    val contentType: ContentType = story.contentTypeOf()
    val author: AuthorViewModel = story.author.asViewModel()
    val publishDate: Long = story.createdEpoch
    val location: String? = story.location.userFriendlyLocation
    val contentElements: ArrayList<ContentElement> = story.body

    /**
     * A negative privacy level marks a story that is not published (a draft or a removed post).
     */
    val isPublished: Boolean = story.privacyLevel >= 0

    val attendable: Attendable? = story.toAttendable()
    val bookmarkable: Bookmarkable? = story.toBookmarkable()
    val commentable: Commentable? = story.toCommentable()
    val deletable: Deletable? = story.toDeletable()
    val followable: Followable? = story.toFollowable()
    val likeable: Likeable? = story.toLikeable()
    val mappable: Mappable? = story.toMappable()
    val messageable: Messageable? = story.toMessageable()
    val replyable: Replyable? = story.toReplyable()
    val rideable: Rideable? = story.toRideable()
    val sharable: Sharable? = story.toSharable()
    val viewable: Viewable? = story.toViewable()
    val messageRecipients: ArrayList<String>? = story.toMessageRecipients()

    /**
     * The story in the feed's shape, for the actions (bookmarks) that keep feed items.
     */
    val feedItem: FeedItemViewModel = FeedItemViewModel(
        id, story.ctype, title, story.precis, publishDate, story.modifiedEpoch, story.displayImage?.list,
        author, story.createdVia, location, story.contentMetaInfo.views, attendable, bookmarkable,
        commentable, deletable, null, followable, likeable, mappable, messageable, rideable, replyable,
        sharable, viewable
    )

    val type: ContentType
        get() = contentType

    /**
     * Who a message can be answered to; null for anything but a received message.
     */
    val recipient: String?
        get() = replyable?.recipient

    /**
     * The like state and count shown on the detail screen.
     */
    val reactions: Likeable?
        get() = likeable

    /**
     * What a reply quotes.
     */
    val quotableText: String
        get() = title
}
