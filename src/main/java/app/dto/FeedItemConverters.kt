/*
 * Turns a deserialized FeedItem into a view model and into the optional action objects a feed
 * entry can offer, such as liking, following, mapping, replying or sharing. Each converter returns
 * null when the item offers no such action. Most converters branch on the runtime subclass, but
 * toReplyable, toRideable and toSharable branch on the content type derived from ctype and then
 * cast. Several results depend on the signed-in user read from UserSession at call time, so the
 * same item can convert differently under another session.
 */
package app.dto

import app.auth2.UserSession
import com.google.maps.android.PolyUtil as PolylineDecoder
import com.seltezo.esrandroid.content.actions.Attendable
import com.seltezo.esrandroid.content.actions.Bookmarkable
import com.seltezo.esrandroid.content.actions.Commentable
import com.seltezo.esrandroid.content.actions.Deletable
import com.seltezo.esrandroid.content.actions.Editable
import com.seltezo.esrandroid.content.actions.Followable
import com.seltezo.esrandroid.content.actions.Likeable
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.actions.MappableDescriptor
import com.seltezo.esrandroid.content.actions.Messageable
import com.seltezo.esrandroid.content.actions.Replyable
import com.seltezo.esrandroid.content.actions.Rideable
import com.seltezo.esrandroid.content.actions.Sharable
import com.seltezo.esrandroid.content.actions.Viewable
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.goride.enumerations.MappableType
import com.seltezo.esrandroid.goride.enumerations.MarkerDescriptor
import com.seltezo.esrandroid.goride.enumerations.MarkerType
import feed.isStory

/**
 * Read from the session on each access; toReplyable looks
 * for this first name among the recipients.
 */
private val currentUsername: String get() = UserSession.userFirstName

/**
 * Branches are tried in order and the first match wins; any other subclass throws a plain
 * Exception naming its ctype, so callers must pass only these kinds or catch it.
 */
fun FeedItem.toViewModel(): FeedItemViewModel =
    when (this) {
        is UserProfileDto ->
            FeedItemViewModel(this)
        is StoryPreviewDto ->
            FeedItemViewModel(this)
        is ConversationMessage ->
            FeedItemViewModel(this)
        is ContentItem ->
            FeedItemViewModel(this)
        else ->
            throw Exception("Cannot convert to a view model - $ctype")
    }

/**
 * Only event details are attendable; start and end come from eventData and the last argument is
 * fixed at false.
 */
fun FeedItem.toAttendable(): Attendable? =
    when (this) {
        is EventDetailResponse ->
            Attendable(id, eventData.starts, eventData.ends, false)
        else -> null
    }

/**
 * Only a ContentItem can be bookmarked; profiles, previews and messages are tested first, so they
 * give null.
 */
fun FeedItem.toBookmarkable(): Bookmarkable? =
    when (this) {
        is UserProfileDto -> null
        is StoryPreviewDto -> null
        is ConversationMessage -> null
        is ContentItem -> Bookmarkable(id, contentTypeOf())
        else -> null
    }

/**
 * Only a ContentItem gets a Commentable, seeded with the comment count from its contentMetaInfo.
 */
fun FeedItem.toCommentable(): Commentable? =
    when (this) {
        is UserProfileDto -> null
        is StoryPreviewDto -> null
        is ConversationMessage -> null
        is ContentItem -> Commentable(id, contentMetaInfo.commentCount)
        else -> null
    }

/**
 * Maps the raw ctype string through ContentType.fromApiNameIncludingUser; toReplyable, toRideable
 * and toSharable pick their branch from this result rather than from the class.
 */
fun FeedItem.contentTypeOf() =
    ContentType.fromApiNameIncludingUser(ctype)

/**
 * Every item gives null, so no delete action is built from a FeedItem.
 */
fun FeedItem.toDeletable(): Deletable? =
    when (this) {
        else -> null
    }

/**
 * Every item gives null, so no edit action is built from a FeedItem.
 */
fun FeedItem.toEditable(): Editable? =
    when (this) {
        else -> null
    }

/**
 * Nobody can follow themselves: a profile is checked by its own id and a content item by its
 * author's id, each against the session uid. A profile supplies real follower and following
 * counts, while a content item passes 0 for both.
 */
fun FeedItem.toFollowable(): Followable? =
    when (this) {
        is UserProfileDto ->
            if (isCurrentUser(id))
                null
            else
                Followable(
                    id, name,
                    userMetaInfo.followingAuthor,
                    initialFollowers = userStats.followers,
                    initialFollowing = userStats.following
                )
        is StoryPreviewDto -> null
        is ConversationMessage -> null
        is ContentItem ->
            if (isCurrentUser(author.id))
                null
            else
                Followable(
                    author.id,
                    username = author.name,
                    initiallyFollowing = userMetaInformation.followingAuthor,
                    initialFollowers = 0,
                    initialFollowing = 0
                )
        else -> null
    }


/**
 * A ContentItem is likeable with the user's current liked flag and its up-vote total; every other
 * kind gives null.
 */
fun FeedItem.toLikeable(): Likeable? =
    when (this) {
        is UserProfileDto -> null
        is StoryPreviewDto -> null
        is ConversationMessage -> null
        is ContentItem ->
            Likeable(
                id,
                userMetaInformation.liked, contentMetaInfo.upVotes
            )
        else -> null
    }

/**
 * Events and places give one marker and an empty path, and routes give start and end markers plus
 * the whole line. Only routes fill distance and duration. For route points A, B, C the markers sit
 * at A and C and the path is A, B, C; a one-point route puts both markers on the same point. Only
 * a null stored path falls back to the polyline, so an empty stored list stays empty and gives
 * null. Places are mapped without any emptiness check, and their marker type comes from the place
 * category.
 */
fun FeedItem.toMappable(): Mappable? =
    when (this) {
        is EventDetailResponse ->
            if (itemLocation.isEmpty()) {
                // An event without a location gives no map rather than a marker at an empty
                // position.
                null
            } else {
                Mappable(
                    points = listOf(
                        MarkerDescriptor(
                            latLng = itemLocation.toLatLng(),
                            type = MarkerType.Event,
                            mappableType = MappableType.Content(id, contentTypeOf())
                        )
                    ),
                    path = emptyList(),
                    descriptor = MappableDescriptor(title = title, distance = null, duration = null)
                )
            }
        is PlaceStory ->
            Mappable(
                points = listOf(
                    MarkerDescriptor(
                        latLng = itemLocation.toLatLng(),
                        type = MarkerType.fromCategory(placeData.category),
                        mappableType = MappableType.Content(id, contentTypeOf())
                    ),
                ),
                path = emptyList(),
                descriptor = MappableDescriptor(title = title, distance = null, duration = null)
            )
        is RouteStory -> {
            // Prefer the stored points; otherwise decode the encoded polyline
            val points = routeData.path?.map { it.toLatLng() }
                ?: PolylineDecoder.decode(routeData.polyline ?: "")
            // points must be non-empty because first() and last() throw NoSuchElementException on
            // an empty list. A route with no points therefore gives no map.
            if (points.isEmpty()) null else Mappable(
                points = listOf(
                    MarkerDescriptor(
                        latLng = points.first(),
                        type = MarkerType.RouteStart,
                        mappableType = MappableType.Content(id, contentTypeOf())
                    ),
                    MarkerDescriptor(
                        latLng = points.last(),
                        type = MarkerType.RouteEnd,
                        mappableType = MappableType.Content(id, contentTypeOf())
                    ),
                ),
                path = points,
                descriptor = MappableDescriptor(
                    title = title,
                    distance = routeData.distance,
                    duration = routeData.duration
                )
            )
        }
        else -> null
    }

/**
 * Messaging is offered to the person behind a profile or the author of a content item, never to
 * the signed-in user; messages and previews give null.
 */
fun FeedItem.toMessageable(): Messageable? =
    when (this) {
        is UserProfileDto ->
            if (isCurrentUser(id))
                null
            else
                Messageable(name)
        is StoryPreviewDto -> null
        is ConversationMessage -> null
        is ContentItem ->
            if (isCurrentUser(author.id))
                null
            else
                Messageable(author.name)
        else -> null
    }

/**
 * The branch comes from ctype, so the cast below needs every item whose type resolves to Message
 * to be a ConversationMessage, or it throws ClassCastException.
 */
fun FeedItem.toReplyable(): Replyable? =
    when (contentTypeOf()) {
        ContentType.Message -> {
            val message = this as ConversationMessage
            // Matching is by string equality against the session's first name, not by user id.
            if (message.messageSummary.recipients.contains(currentUsername))
                // The reply is addressed to the message author.
                Replyable(message.author.name)
            else null
        }
        else -> null
    }

/**
 * Also chosen from ctype; an item typed as Bike must be a BikeDetailsBundle or the cast throws.
 */
fun FeedItem.toRideable(): Rideable? =
    when (contentTypeOf()) {
        ContentType.Bike -> {
            val bikeFeedItem = this as BikeDetailsBundle
            // The garage id is always passed as -1, a null owned flag counts as not owned, and
            // ride totals stay null when the motorcycle or its rideStats is missing.
            Rideable(
                garageItemId = -1,
                make = bikeFeedItem.bikeDetails.marque,
                model = bikeFeedItem.bikeDetails.model,
                year = bikeFeedItem.bikeDetails.year,
                isOwned = bikeFeedItem.bikeDetails.owned ?: false,
                color = bikeFeedItem.bikeDetails.color,
                totalRides = bikeFeedItem.motorcycle?.rideStats?.totalRides,
                totalDistance = bikeFeedItem.motorcycle?.rideStats?.totalDistance,
                totalDuration = bikeFeedItem.motorcycle?.rideStats?.totalDuration
            )
        }
        else -> null
    }

/**
 * Any type for which isStory holds is cast to ContentItem, so such an item must be a ContentItem
 * or this throws.
 */
fun FeedItem.toSharable(): Sharable? =
    if (contentTypeOf().isStory) {
        val contentItem = this as ContentItem
        // Shares permalink, title, the image list (null when there is no display image) and
        // precis.
        Sharable(
            contentItem.permalink,
            contentItem.title,
            contentItem.displayImage?.list,
            contentItem.precis
        )
    } else null

/**
 * Every item except a story preview is viewable, including profiles and messages; only a
 * ContentItem supplies its view count, and the rest start at 0.
 */
fun FeedItem.toViewable(): Viewable? =
    when (this) {
        is StoryPreviewDto -> null
        else ->
            Viewable(
                id,
                contentTypeOf(),
                initialViews = if (this is ContentItem)
                    this.contentMetaInfo.views
                else
                    0
            )
    }


/**
 * Reads UserSession.uid at the moment of the call, so results follow whoever is signed in then.
 */
private fun isCurrentUser(uid: Int) =
    UserSession.uid == uid
