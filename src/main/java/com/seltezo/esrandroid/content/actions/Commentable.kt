/*
 * Serializable action item for commenting on one resource, which is written to and read from the
 * key id. postComment logs an analytics event, sends the text through ContentApi, and turns any
 * error or non-true result into an ApiException task. On success it raises the local comment count
 * and returns a feed item built from the text. openStory logs a view event and opens a full-screen
 * Story for the same resource. Equality, hashing and toString use only the constructor values, so
 * later count changes leave them unaffected.
 */
package com.seltezo.esrandroid.content.actions

import actions.ActionItem
import android.content.Context
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.api.ContentApi
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.data.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.json.JSONObject

@Serializable
class Commentable(
    @SerialName("id")
    private val resourceId: Int,
    private val initialCommentCount: Int
) : ActionItem {

    // Starts at the initial count and is incremented locally after each successful post
    var commentCount: Int = initialCommentCount
        private set

    fun postComment(commentText: String, source: AnalyticsEventName): Task<FeedItemViewModel> {
        val json = JSONObject()
        json.put("resource_id", resourceId)
        ActionEvent(source.amplitude).send(AnalyticsEventName.TapPostCommentButton, json)
        // The continuation runs once the API task completes; a thrown error and a false or null
        // result both map to the same ApiException, so callers cannot tell them apart.
        return ContentApi().postComment(resourceId, commentText)
            .continueWithTask { task ->
                if (task.exception != null) {
                    Tasks.forException(ApiException())
                } else if (task.result != true) {
                    Tasks.forException(ApiException())
                } else {
                    // Reached only after a post the server accepted; failures leave the count
                    // unchanged.
                    commentCount++
                    Tasks.forResult(FeedItemViewModel(commentText, resourceId))
                }
            }
    }

    fun openStory(context: Context, source: AnalyticsEventName) {
        val json = JSONObject()
        json.put("resource_id", resourceId)
        ActionEvent(source.amplitude).send(AnalyticsEventName.TapViewButton, json)
        val story = DisplayFragment.Story(resourceId)
        PortraitFullScreenActivity.start(context, story)
    }

    val iconRes: Int?
        get() = R.drawable.ic_outline_mode_comment_24

    fun getActionLabel(context: Context): String {
        return context.getString(R.string.verb_action_comment)
    }

    /**
     * commentCount is left out, so an instance still equals a fresh copy after comments are
     * posted.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Commentable) return false

        if (resourceId != other.resourceId) return false
        if (initialCommentCount != other.initialCommentCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resourceId
        // Example: resourceId 2 and initialCommentCount 5 give 31 * 2 + 5 = 67.
        result = 31 * result + initialCommentCount
        return result
    }

    override fun toString(): String {
        return "Commentable(id=$resourceId, initialCommentCount=$initialCommentCount)"
    }
}
