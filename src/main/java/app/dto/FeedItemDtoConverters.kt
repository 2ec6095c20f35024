/*
 * Builds the same set of optional feed actions for StoryDto, plus a FeedItemAdapter as its view
 * model and the recipient list of a message. Branches mostly test the payload subclass:
 * MessageStoryPayload is excluded from most content actions and handled on its own in toReplyable.
 * Ownership checks compare the author id with UserSession.uid at call time, and follow and like
 * state come from the nullable userMetaInfo, so a story without it offers neither. Unlike the
 * FeedItem converters, toDeletable yields a result for some stories, and toViewable never does.
 */
package app.dto

import app.auth2.UserSession
import com.seltezo.esrandroid.content.actions.Attendable
import com.seltezo.esrandroid.content.actions.Bookmarkable
import com.seltezo.esrandroid.content.actions.Commentable
import com.seltezo.esrandroid.content.actions.Deletable
import com.seltezo.esrandroid.content.actions.Editable
import com.seltezo.esrandroid.content.actions.Followable
import com.seltezo.esrandroid.content.actions.Likeable
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.actions.MappableDescriptor
import com.seltezo.esrandroid.content.actions.MessageDeletable
import com.seltezo.esrandroid.content.actions.Messageable
import com.seltezo.esrandroid.content.actions.Replyable
import com.seltezo.esrandroid.content.actions.Rideable
import com.seltezo.esrandroid.content.actions.Sharable
import com.seltezo.esrandroid.content.actions.Viewable
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.enumerations.Mailbox
import com.seltezo.esrandroid.goride.enumerations.MappableType
import com.seltezo.esrandroid.goride.enumerations.MarkerDescriptor
import com.seltezo.esrandroid.goride.enumerations.MarkerType
import app.feed.FeedItemAdapter

/**
 * Every story, whatever its subtype, is wrapped in a FeedItemAdapter.
 */
fun StoryDto.toViewModel(): FeedItemAdapter =
    FeedItemAdapter(this)

/**
 * Event stories must carry data; a null data makes the !! throw NullPointerException.
 */
fun StoryDto.toAttendable(): Attendable? =
    when (this) {
        is EventDataWrapper ->
            Attendable(id, data!!.starts, data!!.ends, false)
        else -> null
    }

/**
 * Every story except a message can be bookmarked.
 */
fun StoryDto.toBookmarkable(): Bookmarkable? =
    when (this) {
        is MessageStoryPayload -> null
        else -> Bookmarkable(id, contentTypeOf())
    }

/**
 * Every story except a message gets a Commentable seeded from contentMetaInfo.commentCount.
 */
fun StoryDto.toCommentable(): Commentable? =
    when (this) {
        is MessageStoryPayload -> null
        else -> Commentable(id, contentMetaInfo.commentCount)
    }

/**
 * Uses ContentType.fromApiName, whereas FeedItem.contentTypeOf uses fromApiNameIncludingUser;
 * toDeletable branches on this result.
 */
fun StoryDto.contentTypeOf() =
    ContentType.fromApiName(ctype)

/**
 * Non-message stories are deletable only by their author, while messages always get a
 * MessageDeletable whatever their author.
 */
fun StoryDto.toDeletable(): Deletable? =
    when (this) {
        else ->
            if (contentTypeOf() != ContentType.Message) {
                if (author.id == UserSession.uid) {
                    Deletable(id)
                } else {
                    null
                }
            }  else {
                // The mailbox is Inbox when extras marks the current user as a recipient and Sent
                // otherwise, including when extras is null. A received message with isRecipient
                // true goes to Inbox; a message with no extras goes to Sent.
                MessageDeletable(
                    id, if (extras != null && extras!!.isRecipient()) {
                        Mailbox.Inbox
                    } else {
                        Mailbox.Sent
                    }
                )
            }
    }

/**
 * Always null: no story offers an edit action.
 */
fun StoryDto.toEditable(): Editable? =
    when (this) {
        else -> null
    }

/**
 * No follow action for messages, for the user's own stories, or when userMetaInfo is missing,
 * since the initial follow state is read from it; follower and following counts start at 0.
 */
fun StoryDto.toFollowable(): Followable? =
    when (this) {
        is MessageStoryPayload -> null
        else ->
            if (author.id == UserSession.uid) {
                null
            } else {
                if (this.userMetaInfo != null) {
                    Followable(
                        author.id,
                        username = author.name,
                        initiallyFollowing = userMetaInfo!!.followingAuthor,
                        initialFollowers = 0,
                        initialFollowing = 0
                    )
                } else null
            }
    }


/**
 * Likes need userMetaInfo for the current liked flag; without it, or for a message, the result is
 * null.
 */
fun StoryDto.toLikeable(): Likeable? =
    when (this) {
        is MessageStoryPayload -> null
        else ->
            if (userMetaInfo != null) {
                Likeable(
                    id,
                    userMetaInfo!!.liked,
                    contentMetaInfo.upVotes
                )
            } else {
                null
            }
    }

/**
 * Events give one marker unless their location is empty, places always give one marker typed by
 * category, and routes give start and end markers plus the full path with distance and duration.
 */
fun StoryDto.toMappable(): Mappable? =
    when (this) {
        is EventDataWrapper -> {
            if (location.isEmpty()) {
                null
            } else {
                Mappable(
                    points = listOf(
                        MarkerDescriptor(
                            latLng = location.toLatLng(),
                            type = MarkerType.Event,
                            mappableType = MappableType.Content(id, contentTypeOf())
                        )
                    ),
                    path = emptyList(),
                    descriptor = MappableDescriptor(title = title, distance = null, duration = null)
                )
            }
        }
        is PlaceDetailStoryPayload ->
            Mappable(
                points = listOf(
                    MarkerDescriptor(
                        latLng = location.toLatLng(),
                        type = MarkerType.fromCategory(placeData.category),
                        mappableType = MappableType.Content(id, contentTypeOf())
                    ),
                ),
                path = emptyList(),
                descriptor = MappableDescriptor(title = title, distance = null, duration = null)
            )
        is RouteDetailStoryPayload -> {
            // A null or empty point list gives no map, because first() and last() throw on an
            // empty list.
            val points = this.routeData.path
            // Unlike the FeedItem route, there is no polyline fallback, so only the stored path is
            // used. For points A, B, C the markers are A and C and the path is all three.
            if (!points.isNullOrEmpty()) {
                Mappable(
                    points = listOf(
                        MarkerDescriptor(
                            latLng = points.first().toLatLng(),
                            type = MarkerType.RouteStart,
                            mappableType = MappableType.Content(id, contentTypeOf())
                        ),
                        MarkerDescriptor(
                            latLng = points.last().toLatLng(),
                            type = MarkerType.RouteEnd,
                            mappableType = MappableType.Content(id, contentTypeOf())
                        ),
                    ),
                    path = points.map { it.toLatLng() },
                    descriptor = MappableDescriptor(
                        title = title,
                        distance = this.routeData.distance,
                        duration = this.routeData.duration
                    )
                )
            } else null
        }
        else -> null
    }

/**
 * Returns the recipients list held by extras, or null when there are no extras.
 */
fun StoryDto.toMessageRecipients(): ArrayList<String>? =
    extras?.recipients

/**
 * Messaging targets the story author, never the signed-in user; message stories give null.
 */
fun StoryDto.toMessageable(): Messageable? =
    when (this) {
        is MessageStoryPayload -> null
        else ->
            if (author.id == UserSession.uid)
                null
            else
                Messageable(author.name)
    }

/**
 * Only a message whose extras mark the current user as a recipient can be replied to, and the
 * reply goes to its author.
 */
fun StoryDto.toReplyable(): Replyable? =
    when (this) {
        is MessageStoryPayload ->
            if (extras != null && extras!!.isRecipient()) {
                Replyable(author.name)
            } else null
        else -> null
    }

/**
 * The garage id is fixed at -1, a null owned flag means not owned, and ride totals are null when
 * stats or rideStats is absent.
 */
fun StoryDto.toRideable(): Rideable? =
    when (this) {
        is BikeDetailStoryPayload -> {
            Rideable(
                garageItemId = -1,
                make = bikeDetails.marque,
                model = bikeDetails.model,
                year = bikeDetails.year,
                isOwned = bikeDetails.owned ?: false,
                color = bikeDetails.color,
                totalRides = this.stats?.rideStats?.totalRides,
                totalDistance = this.stats?.rideStats?.totalDistance,
                totalDuration = this.stats?.rideStats?.totalDuration
            )
        }
        else -> null
    }

/**
 * Every non-message story shares its permalink, title, image list (null without a display image)
 * and precis.
 */
fun StoryDto.toSharable(): Sharable? =
    when (this) {
        is MessageStoryPayload -> null
        else -> Sharable(permalink, title, displayImage?.list, precis)
    }


/**
 * Always null for every story, so no Viewable is built from a StoryDto.
 */
fun StoryDto.toViewable(): Viewable? =
    null
