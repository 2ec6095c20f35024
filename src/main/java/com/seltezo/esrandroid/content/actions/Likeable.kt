/*
 * Tracks whether one story is liked and how many likes it has, and toggles that through the
 * service registry. onActivated chooses like or unlike from isLiked, logs an analytics tap event
 * carrying the story id, then calls the service. The continuation flips isLiked and moves
 * likeCount by one only when the service task has no exception; otherwise it yields an
 * ApiException task. likeIcon and getActionLabel read the same isLiked, so both follow a
 * successful toggle.
 */
package com.seltezo.esrandroid.content.actions

import android.content.Context
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import actions.ActionItem
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.data.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import services.ServiceRegistry
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.json.JSONObject

/**
 * The serialized form uses the key "id" for storyId.
 */
@Serializable
class Likeable(
        @SerialName("id") private val storyId: Int, private val wasLiked: Boolean,
        private val initialLikes: Int
        ): ActionItem {

    // Current state starts from the server values and is only serialized when it differs
    var isLiked: Boolean = wasLiked
        private set

    var likeCount: Int = initialLikes
        private set

    private fun buildPayload(): JSONObject {
        return JSONObject().also {
            it.put("story_id", storyId)
        }
    }

    private fun likeStory(source: AnalyticsEventName): Task<Int> {
        ActionEvent(source.amplitude).track(AnalyticsEventName.TapLikeButton, buildPayload())
        return ServiceRegistry.likeStory(storyId).continueWithTask { onLikeComplete(it) }
    }

    /**
     * The prefix increment makes the result the new count: with 4 likes, success sets isLiked and
     * returns 5. On failure the service's own exception is replaced by a new ApiException, and
     * isLiked and likeCount are left unchanged.
     */
    private fun onLikeComplete(it: Task<Void>): Task<Int> {
        return if (it.exception == null) {
            isLiked = true
            Tasks.forResult(++likeCount)
        } else {
            Tasks.forException<Int>(ApiException())
        }
    }

    private fun unlikeStory(source: AnalyticsEventName): Task<Int> {
        ActionEvent(source.amplitude).track(AnalyticsEventName.TapUnlikeButton, buildPayload())
        return ServiceRegistry.unlikeStory(storyId).continueWithTask { onUnlikeComplete(it) }
    }

    /**
     * Mirrors onLikeComplete: with 5 likes, success clears isLiked and returns 4.
     */
    private fun onUnlikeComplete(it: Task<Void>): Task<Int> {
        return if (it.exception == null) {
            isLiked = false
            Tasks.forResult(--likeCount)
        } else {
            Tasks.forException<Int>(ApiException())
        }
    }

    val likeIcon: Int
        get() {
            return if (isLiked) R.drawable.ic_baseline_favorite_24 else R.drawable.ic_baseline_favorite_border_24
        }

    fun getActionLabel(context: Context): String {
        return context.getString(
                if (isLiked)
                    R.string.verb_action_unlike else R.string.verb_action_like
                                )
    }

    /**
     * isLiked is read when this is called, and it changes only after the service task succeeds.
     */
    fun onActivated(source: AnalyticsEventName): Task<Int> {
        return if (isLiked) unlikeStory(source) else likeStory(source)
    }

    /**
     * Compares only the constructor values, so isLiked and likeCount play no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Likeable) return false

        if (storyId != other.storyId) return false

        if (wasLiked != other.wasLiked) return false

        return initialLikes == other.initialLikes
    }

    /**
     * Uses the same three fields as equals, so equal objects hash alike, and toggling a like does
     * not change the hash.
     */
    override fun hashCode(): Int {
        var result = storyId
        result = 31 * result + wasLiked.hashCode()
        result = 31 * result + initialLikes
        return result
    }

    override fun toString(): String {
        return "Likeable(" +
                "id=$storyId, " +
                "wasLiked=$wasLiked, " +
                "initialLikes=$initialLikes" +
                ")"
    }
}
