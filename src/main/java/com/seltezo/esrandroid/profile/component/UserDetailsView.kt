/*
 * Renders a user's profile header and routes its taps to analytics, navigation and follow
 * requests. The view starts with a shimmer placeholder from inflateLayout. Assigning user stops
 * the shimmer and, for a non-null user, fills in the avatar, name, counts, location, riding-since
 * year, bio and email status, deciding per field whether to show it based on whether the user is
 * the signed-in one. Own profiles get edit, location and email-status controls; other profiles get
 * follow, message and report. Each handler logs an event with a shared JSON of own_profile and
 * user_id, then opens a screen, composes a message or email, or calls FollowRepository, and the
 * follow label is reread from that repository after each request completes.
 */
package com.seltezo.esrandroid.profile.component

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.context.AppRegistry
import app.databinding.ComponentProfileUserdetailsBinding
import follow.FollowRepository
import com.google.android.gms.tasks.Task
import app.util.getCalendarField
import app.util.loadProfileImage
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.profile.models.UserDTO
import com.seltezo.esrandroid.profile.views.ProfileFragment
import com.seltezo.esrandroid.profile.views.UserRelationshipsFragment
import java.util.Calendar
import org.json.JSONObject
import profilestats.displayAvatar
import profilestats.isCurrentUser

class UserDetailsView : ConstraintLayout
{
    // Holds the state last passed to setFollowingButtonState; the toggle handler decides what to
    // do by calling isFollowing() instead of reading this field.
    private var following: Boolean = false
    var user: UserDTO? = null
        set(value) {
            // The shimmer stops on every assignment, including null, before the null check
            // returns.
            binding.profileShimmer.stopShimmer()
            binding.profileShimmer.visibility = View.GONE
            // Stored before the rest of the setter runs, because isFollowing reads user to pick
            // the follow label for this new value.
            field = value
            value ?: return

            // Built once per assignment and captured by every listener below, so all events for
            // this user carry the same two properties.
            val analyticsProperties = JSONObject()
            val currentUser = value.isCurrentUser()
            analyticsProperties.put("own_profile", currentUser)
            analyticsProperties.put("user_id", value.id)

            if (value.displayAvatar.isNotBlank())
                binding.userAvatar.loadProfileImage(value.displayAvatar)
            binding.editProfileButton.visibility = if (currentUser) View.VISIBLE else View.GONE
            if (currentUser){
                binding.editProfileButton.text =
                    context.getString(R.string.profile_edit_profile_button)

                binding.editProfileButton.setOnClickListener { _ ->
                    onEditClick(analyticsProperties, this)
                }
            }

            binding.profileRealName.text = value.realName

            // A missing stats object or a missing count both show "0".
            binding.followersCount.text = value.stats?.followers?.toString() ?: "0"
            binding.followersZone.setOnClickListener { _ ->
                onFollowersClick(analyticsProperties, value, this)
            }
            binding.followingCount.text = value.stats?.following?.toString() ?: "0"
            binding.followingZone.setOnClickListener { _ ->
                onFollowingClick(analyticsProperties, value, this)
            }

            val followButtonVisibility = !currentUser
            binding.followButton.visibility =
                if (followButtonVisibility) View.VISIBLE else View.GONE
            if (followButtonVisibility){
                // The initial label comes from the repository's current answer for this user, not
                // from the following field.
                setFollowingButtonState(isFollowing())
                binding.followButton.setOnClickListener { _ ->
                    onFollowToggleClick(this, analyticsProperties, value)
                }
            }

            val messageUserVisibility = !currentUser
            binding.messageUser.visibility =
                if (messageUserVisibility) View.VISIBLE else View.GONE
            if (messageUserVisibility){
                binding.messageUser.setOnClickListener { _ ->
                    onMessageClick(analyticsProperties, this, value)
                }
            }

            // Other users' profiles hide the location when it is not set.
            val isLocationEmpty = value.location.userFriendlyLocation.isNullOrBlank()
            // Example: on your own profile a null location still shows with the not-set text,
            // while another user's blank location hides both the text and the icon.
            val locationInfoVisibility = currentUser || !isLocationEmpty
            binding.homeLocation.visibility =
                if (locationInfoVisibility) View.VISIBLE else View.GONE
            binding.homeLocationIcon.visibility =
                if (locationInfoVisibility) View.VISIBLE else View.GONE
            if (locationInfoVisibility){
                binding.homeLocation.text = value.location.userFriendlyLocation.let {
                    if (it.isNullOrEmpty())
                        context.getString(R.string.profile_my_location_not_set)
                    else
                        it
                }
            }


            val shouldShowEmailFragment = currentUser
            binding.emailStatusFragment.visibility =
                if (shouldShowEmailFragment) View.VISIBLE else View.GONE
            if (shouldShowEmailFragment){
                // Only the current user gets the block, and it receives the manager's status at
                // the moment user is assigned; the block's own setter then picks its actions or
                // hides itself.
                binding.emailStatusFragment.emailStatus =
                    AppRegistry.instance.accountStatusManager.emailVerificationStatus
            }

            val userStartedYear = value.ridingSince?.getCalendarField(Calendar.YEAR)
            // Example: with no riding date, your own profile shows the not-available text and
            // other profiles hide the row; when a year is present it is passed to the riding-since
            // format string.
            val showRidingSince = currentUser || userStartedYear != null
            binding.ridingSince.visibility =
                if (showRidingSince) View.VISIBLE else View.GONE
            binding.ridingSinceIcon.visibility =
                if (showRidingSince) View.VISIBLE else View.GONE
            if (showRidingSince){
                val ridingSince =
                    userStartedYear?.let {
                        val format = context.getString(R.string.profile_riding_since)
                        String.format(format, it)
                    } ?: context.getString(
                        R.string.profile_riding_since_not_available)

                binding.ridingSince.text = ridingSince
            }

            // A null or empty bio hides the description view entirely.
            val shouldShowDescription = !value.bio.isNullOrEmpty()
            binding.profileDescription.visibility =
                if (shouldShowDescription) View.VISIBLE else View.GONE
            if (shouldShowDescription) {
                binding.profileDescription.text = value.bio
            }

            val shouldShowReportButton = !currentUser
            binding.reportIcon.visibility =
                if (shouldShowReportButton) View.VISIBLE else View.GONE
            binding.report.visibility = if (shouldShowReportButton) View.VISIBLE else View.GONE
            // The report action is wired only for other users, matching its visibility.
            if (shouldShowReportButton) {
                binding.report.setOnClickListener { _ ->
                    onReportClick(this, value)
                }
            }
        }

    private fun onEditClick(
        analyticsProperties: JSONObject,
        userDetailsView: UserDetailsView)
    {
        // Every handler logs through the profile screen's analytics event, with the properties
        // captured when user was set.
        Analytics(ProfileFragment.screenEvent.amplitude).track(
            AnalyticsEventName.TapEditButton, analyticsProperties)

        PortraitFullScreenActivity.start(
            userDetailsView.context, DisplayFragment.ProfileEdit)
    }

    private fun onMessageClick(
        analyticsProperties: JSONObject, userDetailsView: UserDetailsView, thisUser: UserDTO)
    {
        Analytics(ProfileFragment.screenEvent.amplitude).track(
            AnalyticsEventName.TapCreateMessageButton, analyticsProperties)

        // The message is addressed by the user's name, not by id.
        ComposeActivity.composeMessage(
            userDetailsView.context, arrayListOf(thisUser.name))
    }

    private fun onReportClick(
        userDetailsView: UserDetailsView, thisUser: UserDTO)
    {
        // Only the positive button leads to an email; the negative button just closes the dialog
        // through the empty onReportCancelled.
        AlertDialog.Builder(userDetailsView.context)
            .setMessage(R.string.flag_user_message)
            .setPositiveButton(R.string.common_yes) { di, i ->
                onReportConfirmed(userDetailsView, thisUser, di ,i)
            }
            .setNegativeButton(R.string.common_no) { di, i ->
                onReportCancelled(di, i)
            }
            .create()
            .show()
    }

    private fun onReportConfirmed(
        userDetailsView: UserDetailsView,
        thisUser: UserDTO,
        di: DialogInterface,
        i: Int)
    {
        // The subject is the flag label followed by the id and name, for example ": 42 (rider1)"
        // after the label.
        ComposeActivity.composeEmail(
            userDetailsView.context,
            "ExampleSupport",
            userDetailsView.context.getString(
                R.string.common_flag) + ": ${thisUser.id} (${thisUser.name})")
    }

    private fun onReportCancelled(di: DialogInterface, i: Int) {

    }

    private fun onFollowersClick(
        analyticsProperties: JSONObject,
        thisUser: UserDTO,
        userDetailsView: UserDetailsView)
    {
        Analytics(ProfileFragment.screenEvent.amplitude).track(
            AnalyticsEventName.PROFILE_TAP_FOLLOWERS_BUTTON, analyticsProperties)

        // Followers and following open the same relationships display and differ only in the
        // starting tab.
        PortraitFullScreenActivity.start(
            userDetailsView.context,
            DisplayFragment.UserRelationships(
                thisUser.id,
                thisUser.name,
                UserRelationshipsFragment.RelationshipTab.Followers))
    }

    private fun onFollowingClick(
        analyticsProperties: JSONObject,
        thisUser: UserDTO,
        userDetailsView: UserDetailsView)
    {
        Analytics(ProfileFragment.screenEvent.amplitude).track(
            AnalyticsEventName.PROFILE_TAP_FOLLOWING_BUTTON, analyticsProperties)

        PortraitFullScreenActivity.start(
            userDetailsView.context,
            DisplayFragment.UserRelationships(
                thisUser.id,
                thisUser.name,
                UserRelationshipsFragment.RelationshipTab.Following))
    }

    private fun onFollowToggleClick(
        userDetailsView: UserDetailsView,
        analyticsProperties: JSONObject,
        thisUser: UserDTO)
    {

        // Each tap asks the repository for the current state, so a stale label cannot cause a
        // follow when the user is already followed.
        if (userDetailsView.isFollowing()){
            Analytics(ProfileFragment.screenEvent.amplitude).track(
                AnalyticsEventName.TapUnfollowButton, analyticsProperties)

            // The completion listener runs on success and on failure alike; either way the label
            // is refreshed from the repository instead of from the task.
            FollowRepository.unfollow(thisUser.id)
                .addOnCompleteListener { task ->
                    onUnfollowComplete(userDetailsView, task)
                }
        } else{
            Analytics(ProfileFragment.screenEvent.amplitude).track(
                AnalyticsEventName.TapFollowButton, analyticsProperties)

            FollowRepository.follow(thisUser.id)
                .addOnCompleteListener { task ->
                    onFollowComplete(userDetailsView, task)
                }
        }
    }

    private fun onUnfollowComplete(userDetailsView: UserDetailsView, task: Task<*>) {
        userDetailsView.setFollowingButtonState(userDetailsView.isFollowing())
    }

    // Keeps following and the button text in step; true shows the following label, false shows the
    // follow label.
    private fun setFollowingButtonState(followingState: Boolean) {
        following = followingState

        val text = if (followingState)
            R.string.profile_following_tab
        else
            R.string.profile_follow_button

        binding.followButton.text = context.getString(text)
    }

    private fun onFollowComplete(userDetailsView: UserDetailsView, task: Task<*>) {
        userDetailsView.setFollowingButtonState(userDetailsView.isFollowing())
    }

    // No user shown yet means nothing to follow.
    private fun isFollowing(): Boolean {
        // With no user or no id this returns false, so the button shows the follow label.
        return user?.id?.let { userId ->
            FollowRepository.isFollowing(userId)
        } ?: false
    }
    // Assigned only in inflateLayout, so the setter of user needs a constructor that takes attrs
    // to have run.
    private lateinit var binding: ComponentProfileUserdetailsBinding
    private fun inflateLayout(context: Context, attrs: AttributeSet)
    {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding =
            ComponentProfileUserdetailsBinding.inflate(inflater, this,true)

        // The placeholder shimmers until the first assignment to user stops and hides it.
        binding.profileShimmer.visibility = View.VISIBLE
        binding.profileShimmer.startShimmer()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        inflateLayout(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
    {
        inflateLayout(context, attrs)
    }
}
