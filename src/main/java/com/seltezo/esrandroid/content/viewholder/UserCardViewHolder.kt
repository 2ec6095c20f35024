/*
 * Binds a user item into a follow card that shows follower and following counts, a name, an avatar
 * and a follow button. bind stores the item first, then fills the counts and sets up the button
 * through updateFollowButton, which hides the button when the item's author is the signed-in user
 * and otherwise labels it by follow state. The name and avatar open the item when it is viewable.
 * Their listeners are cleared on each bind so a recycled card does not keep the previous item's
 * handler.
 */
package com.seltezo.esrandroid.content.viewholder

import app.analytics.AnalyticsEventName
import android.view.View
import app.auth2.UserSession
import app.databinding.UserFollowCardBinding
import app.util.loadAvatarWithBorder
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel

class UserCardViewHolder(
    private val binding: UserFollowCardBinding,
    private val source: AnalyticsEventName
) : RecyclerView.ViewHolder(binding.root) {
    private var story: FeedItemViewModel? = null
    private var following = false

    /**
     * Compares the bound item's author id with the session uid; with no item or no author, the
     * left side is null.
     */
    private fun isOwnProfile() = story?.author?.id == UserSession.uid

    private fun updateFollowButton(following: Boolean) {
        this.following = following

        // On the user's own profile, the button hides whether or not the item is followable.
        if (isOwnProfile()) {
            binding.actionButton.visibility = View.GONE
            return
        }

        binding.actionButton.visibility = if (story?.followable != null) View.VISIBLE else View.GONE
        story?.followable?.let { followable ->
            binding.actionButton.text = binding.root.context.getString(if (following) R.string.profile_following_tab else R.string.profile_follow_button)
            // After a click, this listener replaces the one bind installed; a failed toggle leaves
            // the label and state unchanged.
            binding.actionButton.setOnClickListener {
                followable.toggleFollow(source).addOnCompleteListener {
                    if (it.exception != null) return@addOnCompleteListener
                    updateFollowButton(followable.isFollowing())
                }
            }
        }
    }

    fun bind(newFeedable: FeedItemViewModel?) {
        // Stored before the null check, so binding null also clears the item that isOwnProfile and
        // updateFollowButton read.
        story = newFeedable
        if (newFeedable == null) return
        newFeedable.let {
            it.followable?.let {
                binding.followerCount.text = String.format("%d", it.getFollowersCount())
                binding.followingCount.text = String.format("%d", it.getFollowingCount())
            }

            // Follow button.
            binding.actionButton.visibility = if (newFeedable.followable != null) View.VISIBLE else View.GONE

            newFeedable.followable?.let { followable ->
                updateFollowButton(followable.isFollowing())
                // Set after updateFollowButton runs, so on bind this listener overrides the one it
                // installed; here the button redraws only on success.
                binding.actionButton.setOnClickListener {
                    newFeedable.followable?.toggleFollow(source)?.addOnSuccessListener {
                        updateFollowButton(followable.isFollowing())
                    }
                }
            }

            binding.name.text = newFeedable.title
            binding.name.setOnClickListener(null)
            newFeedable.viewable?.apply {
                binding.name.setOnClickListener {
                    open(binding.root.context, source)
                }
            }

            binding.avatar.setOnClickListener(null)
            // Without an image, the avatar is neither reloaded nor given a click handler, so it
            // keeps the null listener set above.
            newFeedable.image?.let {
                binding.avatar.loadAvatarWithBorder(it)

                binding.avatar.setOnClickListener {
                    it.let {
                        newFeedable.viewable?.apply {
                            open(binding.root.context, source)
                        }
                    }
                }
            }
        }
    }
}
