/*
 * Fills a bottom sheet for one rider taken from a GalraNorMemberDTO. It shows the name, last-seen
 * time, an avatar whose border colour follows the riding state, the current position as an address
 * and the distance from the current location. It also shows a home location and message and follow
 * buttons. Call setRider before the view is created, because onViewCreated runs setupRider, and
 * with no rider that method tracks the open event and returns without filling anything. setupRider
 * fills most views at once and starts two async requests, a user fetch and a reverse geocode, that
 * fill the rest later. Follow state is always re-read from FollowRepository rather than from the
 * `following` field.
 */
package com.seltezo.esrandroid.profile.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import app.databinding.RiderBottomSheetBinding
import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.EmptyEventProperties
import app.auth2.UserSession
import app.dto.fullAddress
import follow.FollowRepository
import app.future.Seconds
import app.future.getDistanceAbbr
import app.util.distanceFromCurrentLocationInMeters
import app.util.loadAvatarWithBorder
import app.util.resolveColorRes
import app.util.reverseGeocode
import app.util.toKmOrMiles
import auth.AuthRepository
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.FixedBottomSheetDialogFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO
import com.seltezo.esrandroid.dalritec.data.model.membersubcription.RidingState
import org.json.JSONObject
import profilestats.isCurrentUser

class RiderBottomSheetFragment : FixedBottomSheetDialogFragment() {
    /**
     * Written by updateFollowButton; the button text comes from that method's parameter.
     */
    private var following = false
    private var binding: RiderBottomSheetBinding? = null
    private val requireBinding get() = binding!!
    /**
     * Set through setRider; while it is null, isOwnProfile and isFollowingRider both return false.
     */
    private var rider: GalraNorMemberDTO? = null
    private val eventName = AnalyticsEventName.BottomDialogRider

    private fun setupRider() {
        // Tracked before the null check, so the event is sent even when no rider was set.
        Analytics.track(EmptyEventProperties(), eventName)

        val riderData = rider ?: return
        // Built once; every tap handler below captures it, so each one reports the user id and
        // own-profile flag as they were at setup.
        val props = JSONObject().also { it.put("own_profile", isOwnProfile()); it.put("user_id", riderData.id) }

        AuthRepository().fetchUser(riderData.id).addOnCompleteListener { task ->
            // The sheet may be closed before the fetch answers; its views are gone then.
            binding ?: return@addOnCompleteListener
            if (task.exception != null) {
                // The follow button was already made visible synchronously further down, so a
                // failed fetch hides it after the fact.
                requireBinding.homeLocation.isVisible = false
                requireBinding.messageUser.isVisible = false
                requireBinding.followButton.isVisible = false
                return@addOnCompleteListener
            } else {
                val user = task.result
                user?.let {
                    // The home location is shown only when the fetched location is not the default
                    // one.
                    val hasCustomLocation = !it.location.isDefaultLocation
                    requireBinding.homeLocation.isVisible = hasCustomLocation
                    if (hasCustomLocation) {
                        requireBinding.homeLocation.text = it.location.userFriendlyLocation
                    }

                    val isNotCurrentUser = !it.isCurrentUser()
                    // The message button appears only for other users, and a tap sends the fetched
                    // user's name as the recipient.
                    requireBinding.messageUser.isVisible = isNotCurrentUser
                    if (isNotCurrentUser) {
                        requireBinding.messageUser.setOnClickListener { _ ->
                            ActionEvent(eventName.amplitude).send(AnalyticsEventName.TapCreateMessageButton, props)
                            ComposeActivity.startWithRecipients(context, listOf(it.name))
                        }
                    }
                }
            }
        }

        requireBinding.username.text = riderData.name
        // Converts the epoch-millis last update to a relative "time ago" text.
        requireBinding.lastSeenValue.text = Seconds.fromEpochMillis(riderData.lastLocationUpdateTime).timeAgo(requireContext())

        // Both position views share one visibility rule: shown only when the rider has a position.
        val positionViews = listOf(requireBinding.currentLocationLabel, requireBinding.currentLocationValue).filterNotNull()
        val hasPosition = riderData.position != null
        positionViews.forEach { it.isVisible = hasPosition }

        if (hasPosition) {
            // The `!!` relies on the hasPosition check just above.
            val location = riderData.position!!.toLatLng()
            location.reverseGeocode(requireContext()).addOnCompleteListener { task ->
                if (task.exception != null) {
                    requireBinding.currentLocationLabel.isVisible = false
                    requireBinding.currentLocationValue.isVisible = false
                } else {
                    val geocodedLocation = task.result
                    requireBinding.currentLocationValue.text = geocodedLocation.fullAddress
                }
            }
        }

        val shouldShowFollowButton = !isOwnProfile()
        requireBinding.followButton.isVisible = shouldShowFollowButton
        if (shouldShowFollowButton) {
            // Initial text comes from the repository state at setup time.
            updateFollowButton(isFollowingRider())

            requireBinding.followButton.setOnClickListener {
                // Follow or unfollow is chosen from the repository at tap time, not from the
                // `following` field.
                if (isFollowingRider()) {
                    ActionEvent(eventName.amplitude).send(AnalyticsEventName.TapUnfollowButton, props)
                    // On completion, whether it succeeded or failed, the repository is read again
                    // and the button updated.
                    FollowRepository.unfollow(riderData.id).addOnCompleteListener { updateFollowButton(isFollowingRider()) }
                } else {
                    ActionEvent(eventName.amplitude).send(AnalyticsEventName.TapFollowButton, props)
                    FollowRepository.follow(riderData.id).addOnCompleteListener { updateFollowButton(isFollowingRider()) }
                }
            }
        }

        requireBinding.avatar.loadAvatarWithBorder(riderData.avatar.url)

        // RidingState.Active gives colorRidingActive; any other state gives colorRidingInactive.
        val borderColorAttr = if (riderData.ridingState == RidingState.Active) R.attr.colorRidingActive else R.attr.colorRidingInactive
        requireBinding.avatar.setStrokeColorResource(requireContext().resolveColorRes(borderColorAttr))

        // Null when the rider has no position or the helper returns no distance; the view is
        // hidden in that case.
        val distanceMeters = riderData.position?.toLatLng()?.distanceFromCurrentLocationInMeters()
        requireBinding.distanceAway.isVisible = riderData.position?.toLatLng()?.distanceFromCurrentLocationInMeters() != null
        distanceMeters?.let {
            // The distance is converted with one decimal place and the unit abbreviation is
            // appended inside the distance_away string.
            requireBinding.distanceAway.text = getString(R.string.distance_away, "${it.toKmOrMiles(1)} ${getDistanceAbbr()}")
        }

        // The avatar and the name share the same analytics event and profile intent.
        requireBinding.avatar.setOnClickListener {
            Analytics.track(ActionEvent(eventName.amplitude), AnalyticsEventName.TapOpenProfile)
            PortraitFullScreenActivity.createIntent(requireContext(), DisplayFragment.Profile(riderData.id))
        }
        requireBinding.username.setOnClickListener {
            Analytics.track(ActionEvent(eventName.amplitude), AnalyticsEventName.TapOpenProfile)
            PortraitFullScreenActivity.createIntent(requireContext(), DisplayFragment.Profile(riderData.id))
        }
    }

    /**
     * True only when the session uid equals the rider id; a null rider gives false.
     */
    private fun isOwnProfile() = rider?.let { UserSession.instance.uid == it.id } == true
    private fun isFollowingRider(): Boolean = rider?.let { FollowRepository.isFollowing(it.id) } == true

    /**
     * The state is stored even when the view is gone, and only the text update is skipped.
     */
    private fun updateFollowButton(following: Boolean) {
        this.following = following
        // A follow answer may come after the sheet is closed; its views are gone then.
        binding ?: return
        val newText = if (following) R.string.profile_following_tab else R.string.profile_follow_button
        requireBinding.followButton.setText(getString(newText))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RiderBottomSheetBinding.inflate(inflater, container, false)

        // Turns off dimming behind the sheet, but only if the dialog already exists at this point.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulled so late callbacks see no binding and return.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.closeButton.setOnClickListener {
            Analytics.track(ActionEvent(eventName.amplitude), AnalyticsEventName.TapCloseButton)
            // The onClosed callback, if set, runs before the sheet is dismissed.
            onClosed?.invoke()
            dismiss()
        }

        setupRider()
    }

    /**
     * Must be called before the view is created, since setupRider reads the rider only once, in
     * onViewCreated.
     */
    public fun setRider(rider: GalraNorMemberDTO?) {
        this.rider = rider
    }
}
