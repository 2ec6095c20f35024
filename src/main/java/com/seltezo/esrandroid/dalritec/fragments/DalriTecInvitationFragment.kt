/*
 * Shows a group ride invitation loaded by the id kept in the fragment arguments, with the
 * inviter's name and avatar and the group name, and lets the user join or decline it. fetchInvite,
 * acceptInvite and declineInvite each call GalraNorRepository and wrap the request in setLoading,
 * which disables both buttons and shows the progress indicator until the callback runs. A loaded
 * invite is stored in invite, which the accept and decline paths need. On success they open the
 * group detail or the group ride landing screen and finish the activity. The activity is locked to
 * portrait while this fragment is resumed.
 */
package com.seltezo.esrandroid.dalritec.fragments

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsTracker
import app.analytics.ScreenTracker
import app.databinding.FragmentDalriTecInvitationBinding
import app.galranor.model.GalraNorInvitePayload
import app.util.loadAvatarWithBorder
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import org.json.JSONObject
import galranor.GalraNorRepository

/**
 * Create it through newInstance so the invite id lands in the arguments.
 */
class DalriTecInvitationFragment : Fragment() {
    private var binding: FragmentDalriTecInvitationBinding? = null
    private val requiredBinding get() = checkNotNull(binding)

    /**
     * Null until a fetch succeeds; showInvite is the only place that sets it.
     */
    private var invite: GalraNorInvitePayload.GalraNorInviteDTO? = null
    /**
     * Mirrors the last setLoading call.
     */
    private var loading = false

    /**
     * Set only by newInstance on the instance itself and not stored in the arguments, so a
     * fragment the system recreates starts with false.
     */
    private var isPush = false
    /**
     * Kept in the arguments that newInstance sets, so a fragment the system recreates loads the
     * same invite.
     */
    private val inviteId get() = arguments?.getString("inviteId").orEmpty()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ConstraintLayout {
        binding = FragmentDalriTecInvitationBinding.inflate(inflater, container, false)
        return requiredBinding.root
    }

    override fun onResume() {
        super.onResume()

        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onPause() {
        super.onPause()

        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fetch starts before the listeners are bound; taps that arrive before it returns find
        // the buttons disabled by setLoading.
        fetchInvite()
        setupClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    private fun setupClickListeners() {
        // One properties object is built when the listeners are bound and shared by all three
        // listeners; the profile tap adds user_id to it in place.
        val properties = JSONObject().apply { put("group_id", getGroupId()) }

        requiredBinding.declineButton.setOnClickListener {
            declineInvite()
            val tracker = AnalyticsTracker(ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_INVITE.amplitude).prefix)
            tracker.track(AnalyticsEventName.TAP_DECLINE_BUTTON, properties)
        }

        requiredBinding.joinButton.setOnClickListener {
            acceptInvite()
            val tracker = AnalyticsTracker(ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_INVITE.amplitude).prefix)
            tracker.track(AnalyticsEventName.TAP_JOIN_GROUP_BUTTON, properties)
        }

        requiredBinding.userDetailsContainer.setOnClickListener {
            properties.put("user_id", getUserId())
            ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_INVITE.amplitude).track(
                AnalyticsEventName.TAP_USER_ITEM,
                properties,
            )
            // Opens the inviter's profile; getUserId gives -1 when the invite has no inviter.
            PortraitFullScreenActivity.createIntent(requireContext(), DisplayFragment.Profile(getUserId()))
        }
    }

    private fun acceptInvite() {
        // Without a loaded invite nothing happens; the local copy also keeps the group name and id
        // for the callback.
        val invite = invite ?: return
        setLoading(true)

        // Passing true accepts the invite.
        GalraNorRepository().respondToInvite(getGroupId(), inviteId, true).addOnCompleteListener { response ->
            binding ?: return@addOnCompleteListener
            // Loading ends before the error check, so after a failure the buttons are usable again
            // for a retry.
            setLoading(false)

            if (response.exception != null) {
                Toast.makeText(requireContext(), getString(R.string.group_ride_invite_acceptance_error), Toast.LENGTH_SHORT).show()
                return@addOnCompleteListener
            }

            // On success the user moves on to the group they joined, and the hosting activity
            // closes.
            PortraitFullScreenActivity.createIntent(
                requireContext(),
                DisplayFragment.GalraNorDetail(
                    invite.data.groupName,
                    invite.data.groupId,
                ),
            )
            activity?.finish()
        }
    }

    private fun declineInvite() {
        setLoading(true)
        if (invite == null) return

        // Passing false declines; on success the landing screen opens instead of the group.
        GalraNorRepository().respondToInvite(getGroupId(), inviteId, false).addOnCompleteListener { response ->
            binding ?: return@addOnCompleteListener
            setLoading(false)

            if (response.exception != null) {
                Toast.makeText(requireContext(), getString(R.string.group_ride_invite_acceptance_error), Toast.LENGTH_SHORT).show()
                return@addOnCompleteListener
            }

            PortraitFullScreenActivity.createIntent(
                requireContext(),
                DisplayFragment.DalriTec,
            )
            activity?.finish()
        }
    }

    /**
     * Both read the loaded invite: the group id falls back to 0 and the inviter id to -1 while
     * none is present.
     */
    private fun getGroupId(): Int = invite?.data?.groupId ?: 0
    private fun getUserId(): Int = invite?.invitedBy?.id ?: -1

    private fun fetchInvite() {
        setLoading(true)

        GalraNorRepository().getGalraNorInvite(inviteId).addOnCompleteListener { response ->
            // The screen may be left, or turned, before the invite arrives; its views are gone then.
            binding ?: return@addOnCompleteListener
            setLoading(false)

            // After an error, setLoading(false) has already re-enabled the buttons, yet accept and
            // decline return early because invite is still null.
            if (response.exception != null) {
                Toast.makeText(requireContext(), getString(R.string.group_ride_fetching_invite_error), Toast.LENGTH_SHORT).show()
                return@addOnCompleteListener
            }

            val invite = response.result
            if (invite != null) {
                showInvite(invite)
            } else {
                Toast.makeText(requireContext(), getString(R.string.group_ride_fetching_invite_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showInvite(invite: GalraNorInvitePayload.GalraNorInviteDTO?) {
        // The buttons are enabled only when an invite is present.
        requiredBinding.joinButton.isEnabled = invite != null
        requiredBinding.declineButton.isEnabled = invite != null

        if (invite == null) return

        // Stored before tracking so that getGroupId below returns this invite's group id, for
        // example 42 instead of the fallback 0.
        this.invite = invite

        JSONObject().put("group_id", invite.data.groupId)
        ScreenTracker().trackScreen(AnalyticsEventName.SCREEN_RIDE_GROUP_INVITE, getGroupId().toString())

        requiredBinding.userName.text = invite.invitedBy?.name
        // The group name fills the placeholder in the group_ride_invited_to_join string.
        requiredBinding.groupName.text = String.format(
            getString(R.string.group_ride_invited_to_join),
            invite.data.groupName,
        )
        requiredBinding.userAvatar.loadAvatarWithBorder(invite.invitedBy?.avatar?.list)
    }

    /**
     * Both buttons stay disabled while a request is in flight, so a second tap cannot send another
     * request.
     */
    private fun setLoading(loading: Boolean) {
        this.loading = loading
        requiredBinding.declineButton.isEnabled = !loading
        requiredBinding.joinButton.isEnabled = !loading
        if (loading) requiredBinding.progress.show() else requiredBinding.progress.hide()
    }

    companion object {
        /**
         * The only place that fills the arguments, so inviteId is present only for fragments made
         * here or recreated from them.
         */
        fun newInstance(inviteId: String, isPush: Boolean): DalriTecInvitationFragment {
            val fragment = DalriTecInvitationFragment()
            fragment.arguments = bundleOf("inviteId" to inviteId)
            fragment.isPush = isPush
            return fragment
        }
    }
}
