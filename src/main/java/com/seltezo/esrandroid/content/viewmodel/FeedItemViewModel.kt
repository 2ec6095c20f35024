/*
 * Turns several kinds of source data (a user profile, a story preview, a conversation message, a
 * content item, or raw fields) into a FeedItemViewModel so they can all be shown as one kind of
 * feed entry. The class has no primary constructor and no state of its own: each secondary
 * constructor maps one source shape onto the ContentViewModel super constructor. The action
 * capabilities (attend, bookmark, like and so on) either come from the source's matching to*
 * extension, are passed in directly, or are all null. Only the message constructor sets unread;
 * every other constructor passes null.
 */
package com.seltezo.esrandroid.content.viewmodel

import app.auth2.UserSession
import com.seltezo.esrandroid.content.actions.Attendable
import com.seltezo.esrandroid.content.actions.Bookmarkable
import com.seltezo.esrandroid.content.actions.Commentable
import com.seltezo.esrandroid.content.actions.Deletable
import com.seltezo.esrandroid.content.actions.Editable
import com.seltezo.esrandroid.content.actions.Followable
import com.seltezo.esrandroid.content.actions.Likeable
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.actions.Messageable
import com.seltezo.esrandroid.content.actions.Replyable
import com.seltezo.esrandroid.content.actions.Rideable
import com.seltezo.esrandroid.content.actions.Sharable
import com.seltezo.esrandroid.content.actions.Viewable
import com.seltezo.esrandroid.content.enumerations.ContentType
import app.dto.ContentItem
import app.dto.ConversationMessage
import app.dto.StoryPreviewDto
import app.dto.UserProfileDto
import app.dto.asViewModel
import app.dto.contentTypeOf
import app.dto.toAttendable
import app.dto.toBookmarkable
import app.dto.toCommentable
import app.dto.toDeletable
import app.dto.toEditable
import app.dto.toFollowable
import app.dto.toLikeable
import app.dto.toMappable
import app.dto.toMessageable
import app.dto.toReplyable
import app.dto.toRideable
import app.dto.toSharable
import app.dto.toViewable
import kotlinx.serialization.Serializable

/**
 * Every constructor delegates straight to ContentViewModel, so all data is stored by the
 * superclass and this class only decides how each field is filled.
 */
@Serializable
class FeedItemViewModel : ContentViewModel {

    /**
     * Pass-through constructor for callers that already hold every field. The contentType string
     * is forwarded unchanged as ctype, and unread is fixed to null because this path has no way to
     * supply it.
     */
    constructor(
        id: Int,
        contentType: String,
        title: String,
        subtitle: String?,
        created: Long,
        modified: Long,
        image: String?,
        author: AuthorViewModel?,
        postSource: String?,
        postLocation: String?,
        views: Int,
        attendable: Attendable?,
        bookmarkable: Bookmarkable?,
        commentable: Commentable?,
        deletable: Deletable?,
        editable: Editable?,
        followable: Followable?,
        likeable: Likeable?,
        mappable: Mappable?,
        messageable: Messageable?,
        rideable: Rideable?,
        replyable: Replyable?,
        shareable: Sharable?,
        viewable: Viewable?
    ) : super(
        id = id,
        ctype = contentType,
        title = title,
        subtitle = subtitle,
        created = created,
        modified = modified,
        image = image,
        author = author,
        postSource = postSource,
        postLocation = postLocation,
        views = views,
        unread = null,
        attendable = attendable,
        bookmarkable = bookmarkable,
        commentable = commentable,
        deletable = deletable,
        editable = editable,
        followable = followable,
        likeable = likeable,
        mappable = mappable,
        messageable = messageable,
        rideable = rideable,
        replyable = replyable,
        shareable = shareable,
        viewable = viewable
    )

    /**
     * Builds a comment written on this device that has no server identity yet, so id is 0 and
     * every action capability is null. For storyId 42 the title becomes "Comment on 42", and the
     * text is carried in subtitle. The author is built from UserSession.instance, so a session
     * must be available when this runs. created and modified come from two separate clock reads,
     * so they can differ by a millisecond.
     */
    constructor(
        commentText: String,
        storyId: Int,
    ) : super(
        id = 0,
        ctype = ContentType.Comment.apiName,
        title = "Comment on $storyId",
        subtitle = commentText,
        created = System.currentTimeMillis(),
        modified = System.currentTimeMillis(),
        image = null,
        author = UserSession.instance.buildAuthorViewModel(),
        postSource = null,
        postLocation = null,
        views = 0,
        unread = null,
        attendable = null,
        bookmarkable = null,
        commentable = null,
        deletable = null,
        editable = null,
        followable = null,
        likeable = null,
        mappable = null,
        messageable = null,
        rideable = null,
        replyable = null,
        shareable = null,
        viewable = null,
    )

    /**
     * Shows a user profile as a feed item: the name becomes the title, the bio the subtitle, and
     * the avatar's list value the image. ctype is copied from the profile rather than derived.
     * author is null because the item is the user itself, and postSource is an empty string rather
     * than null.
     */
    constructor(
        user: UserProfileDto
    ) : super (
        id = user.id,
        ctype = user.ctype,
        title = user.name,
        subtitle = user.bio,
        created = user.createdEpoch,
        modified = user.modifiedEpoch,
        image = user.avatar.list,
        author = null,
        postSource = "",
        postLocation = user.itemLocation.userFriendlyLocation,
        views = 0,
        unread = null,
        attendable = user.toAttendable(),
        bookmarkable = user.toBookmarkable(),
        commentable = user.toCommentable(),
        deletable = user.toDeletable(),
        editable = user.toEditable(),
        followable = user.toFollowable(),
        likeable = user.toLikeable(),
        mappable = user.toMappable(),
        messageable = user.toMessageable(),
        rideable = user.toRideable(),
        replyable = user.toReplyable(),
        shareable = user.toSharable(),
        viewable = user.toViewable(),
    )

    /**
     * Whatever the preview actually holds, ctype is forced to the Comment content type, so
     * consumers treat these items as comments. The precis fills subtitle, and no image is carried
     * over.
     */
    constructor(
        comment: StoryPreviewDto
    ) : super (
        id = comment.id,
        ctype = ContentType.Comment.apiName,
        title = comment.title,
        subtitle = comment.precis,
        created = comment.createdEpoch,
        modified = comment.modifiedEpoch,
        image = null,
        author = comment.author.asViewModel(),
        postSource = "",
        postLocation = null,
        views = 0,
        unread = null,
        attendable = comment.toAttendable(),
        bookmarkable = comment.toBookmarkable(),
        commentable = comment.toCommentable(),
        deletable = comment.toDeletable(),
        editable = comment.toEditable(),
        followable = comment.toFollowable(),
        likeable = comment.toLikeable(),
        mappable = comment.toMappable(),
        messageable = comment.toMessageable(),
        rideable = comment.toRideable(),
        replyable = comment.toReplyable(),
        shareable = comment.toSharable(),
        viewable = comment.toViewable(),
    )

    /**
     * ctype is derived from the message by contentTypeOf instead of being fixed. The body becomes
     * the subtitle, and views is set to 0 rather than read from the message.
     */
    constructor(
        message: ConversationMessage
    ) : super (
        id = message.id,
        ctype = message.contentTypeOf().apiName,
        title = message.title,
        subtitle = message.body,
        created = message.createdEpoch,
        modified = message.modifiedEpoch,
        image = null,
        author = message.author.asViewModel(),
        postSource = "",
        postLocation = null,
        views = 0,
        // a value of 1 marks the message as unread
        unread = message.unread == 1,
        attendable = message.toAttendable(),
        bookmarkable = message.toBookmarkable(),
        commentable = message.toCommentable(),
        deletable = message.toDeletable(),
        editable = message.toEditable(),
        followable = message.toFollowable(),
        likeable = message.toLikeable(),
        mappable = message.toMappable(),
        messageable = message.toMessageable(),
        rideable = message.toRideable(),
        replyable = message.toReplyable(),
        shareable = message.toSharable(),
        viewable = message.toViewable(),
    )

    /**
     * The most complete mapping: image is the display image's list value, or null when the item
     * has no display image, thanks to the safe call. postSource takes createdVia, and postLocation
     * takes the friendly text of the item location. As in the other DTO constructors, views starts
     * at 0 whatever the source holds.
     */
    constructor(
        story: ContentItem,
    ) : super(
        id = story.id,
        ctype = story.contentTypeOf().apiName,
        title = story.title,
        subtitle = story.precis,
        created = story.createdEpoch,
        modified = story.modifiedEpoch,
        image = story.displayImage?.list,
        author = story.author.asViewModel(),
        postSource = story.createdVia,
        postLocation = story.itemLocation.userFriendlyLocation,
        views = 0,
        unread = null,
        attendable = story.toAttendable(),
        bookmarkable = story.toBookmarkable(),
        commentable = story.toCommentable(),
        deletable = story.toDeletable(),
        editable = story.toEditable(),
        followable = story.toFollowable(),
        likeable = story.toLikeable(),
        mappable = story.toMappable(),
        messageable = story.toMessageable(),
        rideable = story.toRideable(),
        replyable = story.toReplyable(),
        shareable = story.toSharable(),
        viewable = story.toViewable(),
    )
}
