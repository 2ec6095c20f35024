/*
 * Serializable action item that reads and flips the bookmark state of one resource id. It stores
 * no bookmark state itself: iconRes, isBookmarked and the action label all ask the shared bookmark
 * manager from the app registry on each access, so they follow changes made elsewhere.
 * toggleBookmark sends an analytics event and then has the manager add or remove the feed item.
 */
package com.seltezo.esrandroid.content.actions

import actions.ActionItem
import android.content.Context
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.context.AppRegistry
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.bookmarks.BookmarkManager
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.google.android.gms.tasks.Task
import kotlinx.serialization.Serializable
import org.json.JSONObject

@Serializable
data class Bookmarkable(
    private val id: Int,
    private val contentType: ContentType
) : ActionItem {

    /**
     * Builds the analytics payload; ctype uses the content type's apiName rather than the enum
     * name.
     */
    private fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("resource_id", id)
        json.put("ctype", contentType.apiName)
        return json
    }

    /**
     * A getter with no backing field, so serialization carries only id and contentType.
     */
    private val bookmarkManager: BookmarkManager
        get() = AppRegistry.instance.bookmarkManager

    val iconRes: Int?
        get() = if (isBookmarked) R.drawable.ic_baseline_bookmark_24 else R.drawable.ic_outline_bookmark_border_24

    val isBookmarked: Boolean
        get() = bookmarkManager.contains(id)

    fun getActionLabel(context: Context): String {
        return context.getString(
            if (isBookmarked) R.string.verb_action_remove_bookmark else R.string.verb_action_add_bookmark
        )
    }

    /**
     * The branch is picked from the state before the toggle, so the event names the action taken,
     * and the manager's task is returned unchanged.
     */
    fun toggleBookmark(context: Context, feedItem: FeedItemViewModel, source: AnalyticsEventName): Task<Boolean> {
        return if (isBookmarked) {
            ActionEvent(source.amplitude).send(AnalyticsEventName.TapRemoveBookmark, toJson())
            bookmarkManager.removeBookmark(context, feedItem)
        } else {
            ActionEvent(source.amplitude).send(AnalyticsEventName.TapAddBookmark, toJson())
            bookmarkManager.addBookmark(context, feedItem)
        }
    }
}
