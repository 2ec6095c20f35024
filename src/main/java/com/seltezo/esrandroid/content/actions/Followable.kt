/*
 * Holds another user's follow state for a content item. It starts from the serialized initial
 * values and exposes the current label, icon and counts, and toggleFollow flips that state through
 * FollowRepository. The mutable fields change only when the repository task reports true, so a
 * false result leaves the label and icon as they were. Equality, hashing and toString use only the
 * constructor values, so two instances still compare equal after one has been toggled.
 */
package com.seltezo.esrandroid.content.actions

import actions.ContentAction
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import android.content.Context
import app.auth2.UserSession
import com.seltezo.esrandroid.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.json.JSONObject
import follow.FollowRepository
import com.google.android.gms.tasks.Task

@Serializable
class Followable(
  val userId: Int,
  val username: String,
  @SerialName("isInitiallyFollowing")
  val initiallyFollowing: Boolean,
  val initialFollowers: Int,
  val initialFollowing: Int,
) : ContentAction {

  // Local follow state, updated after each follow/unfollow request
  private var followersCount: Int = initialFollowers
  private var followingCount: Int = initialFollowing
  private var isFollowing: Boolean = initiallyFollowing

  private val followButtonText
    get() =
      if (isFollowing) R.string.verb_action_unfollow else R.string.verb_action_follow

  fun getIcon(): Int? =
    if (isFollowing) R.drawable.ic_outline_person_add_disabled_24
    else R.drawable.ic_outline_person_add_24

  fun getFollowingCount(): Int = followingCount
  fun getFollowersCount(): Int = followersCount
  fun isFollowing(): Boolean = isFollowing

  /**
   * The string resource serves as a format pattern, with the username as its argument.
   */
  fun getLabel(context: Context): String =
    String.format(context.getString(followButtonText), username)

  /**
   * Picks unfollow or follow from the current isFollowing value. It logs the matching tap event
   * with the target user id and whether this is the signed-in user's own profile, then passes the
   * repository task's result through after updating local state.
   */
  fun toggleFollow(source: AnalyticsEventName): Task<Boolean> {
    val metadata = JSONObject()
    metadata.put("user_id", userId)
    metadata.put("own_profile", userId == UserSession.instance.uid)

    return if (isFollowing) {
      ActionEvent(source.amplitude).track(
        AnalyticsEventName.TapUnfollowButton,
        metadata
      )

      FollowRepository.instance.unfollow(userId)
        .continueWithTask {
          // On success the follower count moves by one, for example 10 followers become 9 after
          // unfollowing. A false result changes nothing.
          if (it.result) {
            this.isFollowing = false
            this.followersCount--
          }
          it
        }
    } else {
      ActionEvent(source.amplitude).track(
        AnalyticsEventName.TapFollowButton,
        metadata
      )

      FollowRepository.instance.follow(userId)
        .continueWithTask {
          if (it.result) {
            this.isFollowing = true
            this.followersCount++
          }
          it
        }
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Followable) return false

    if (userId != other.userId) return false
    if (username != other.username) return false
    if (initiallyFollowing != other.initiallyFollowing) return false
    if (initialFollowers != other.initialFollowers) return false
    if (initialFollowing != other.initialFollowing) return false

    return true
  }

  override fun hashCode(): Int {
    var result = userId
    result = 31 * result + username.hashCode()
    result = 31 * result + initiallyFollowing.hashCode()
    result = 31 * result + initialFollowers
    result = 31 * result + initialFollowing
    return result
  }

  override fun toString(): String {
    return "Followable(userId=$userId, username=$username, isInitiallyFollowing=$initiallyFollowing, initialFollowers=$initialFollowers, initialFollowing=$initialFollowing)"
  }


}
