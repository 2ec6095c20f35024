package feed

import android.content.Context
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.enumerations.ContentType

/**
 * ContentType extension functions for feed rendering and display logic.
 */


/**
 * Determines if this content type should be rendered as a story card.
 */
val ContentType.isStory: Boolean
    get() = when (this) {
        // Comment, User, Message and any unlisted type fall to else and are not shown as stories.
        ContentType.Place,
        ContentType.Bike,
        ContentType.Video,
        ContentType.Review,
        ContentType.HowTo,
        ContentType.Route,
        ContentType.Story,
        ContentType.Event -> true
        else -> false
    }

/**
 * User-facing display name for this content type.
 */
fun ContentType.getDisplayName(context: Context): String {
    // Story, Comment and every unlisted type share the blog name, so a new type shows as blog
    // until it gets a branch.
    val resId = when (this) {
        ContentType.Bike -> R.string.display_bike_ctype
        ContentType.Place -> R.string.display_place_ctype
        ContentType.Route -> R.string.display_route_ctype
        ContentType.Event -> R.string.display_event_ctype
        ContentType.Video -> R.string.display_video_ctype
        ContentType.Review -> R.string.display_review_ctype
        ContentType.HowTo -> R.string.display_howto_ctype
        ContentType.Story -> R.string.display_blog_ctype
        ContentType.Comment -> R.string.display_blog_ctype
        ContentType.User -> R.string.display_user_ctype
        ContentType.Message -> R.string.display_message_ctype
        else -> R.string.display_blog_ctype
    }
    // The string resolves against the given context, so it follows that context's locale.
    return context.getString(resId)
}
