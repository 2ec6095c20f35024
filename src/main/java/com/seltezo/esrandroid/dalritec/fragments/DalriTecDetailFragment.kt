/*
 * Shows one group's detail screen. It loads the group by id from GalraNorRepository and splits the
 * group's members into owners, other members sorted by distance, and pending invites. These appear
 * as three sections of one sectioned list adapter. A switch makes this group the current one in
 * GalraNorDomain or clears it. While the screen is resumed and location services are active, a
 * listener patches live member updates into the loaded lists. The toolbar menu, remove buttons and
 * owner rows depend on whether the session user owns the group, so the menu is rebuilt after each
 * load. Confirm dialogs lead to delete, leave or remove calls whose callbacks update the lists or
 * show a toast.
 */
package com.seltezo.esrandroid.dalritec.fragments

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsTracker
import app.analytics.ScreenTracker
import app.context.AppRegistry
import app.connectivity.ConnectivityState
import app.databinding.DalriTecDetailBinding
import app.device.RideVisibility
import app.future.Seconds
import app.future.getDistanceAbbr
import app.dalritec.GalraNorDomain
import app.dalritec.GalraNorMemberListener
import app.ui.holders.GroupMemberViewHolder
import app.ui.holders.HeaderViewHolder
import app.auth2.UserSession
import adapter.AdapterBuilder
import adapter.AdapterConfig
import adapter.BaseRecyclerAdapter
import app.util.distanceFromCurrentLocationInMeters
import app.util.loadAvatarWithBorder
import app.util.resolveColorRes
import app.util.toKmOrMiles
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorDetailDTO
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorPendingDTO
import com.seltezo.esrandroid.dalritec.data.model.membersubcription.RidingState
import galranor.GalraNorRepository

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONObject

/**
 * Instances are meant to come from the companion factories, which set groupName and groupId on the
 * new fragment. Every load or removal requires groupId to be positive. With the default of -1,
 * loadGroupMembers only shows the fetch error toast.
 */
class DalriTecDetailFragment : Fragment() {

    companion object {
        /**
         * groupName becomes the toolbar title in setupList, and groupId drives every repository
         * and domain call.
         */
        fun create(groupName: String, groupId: Int) = DalriTecDetailFragment().apply {
            this.groupName = groupName
            this.groupId = groupId
        }

        /**
         * Same as create, but it also raises autoAddMembers. After the first successful load, the
         * add-members dialog then opens once by itself.
         */
        fun createAndAddMembers(groupName: String, groupId: Int): DalriTecDetailFragment {
            return DalriTecDetailFragment().apply {
                this.groupName = groupName
                this.groupId = groupId
                this.autoAddMembers = true
            }
        }
    }

    /**
     * Holds the view binding only between onCreateView and onDestroyView. Reading binding outside
     * that window throws, because of the non-null assertion.
     */
    private var _binding: DalriTecDetailBinding? = null
    private val binding get() = _binding!!

    private var groupName = ""
    /**
     * Stays null until the first successful load. Until then isOwner() returns false, so the
     * participant menu and no remove buttons are shown.
     */
    private var groupDetail: GalraNorDetailDTO? = null
    /**
     * applyGroupDetail replaces these three lists with new objects rather than filling them. The
     * section adapters keep the list objects they were given, so populateAdapters must run after
     * each applyGroupDetail.
     */
    private var pendingMembers = arrayListOf<GalraNorPendingDTO>()
    private var members = arrayListOf<GalraNorMemberDTO>()
    private var owners = arrayListOf<GalraNorMemberDTO>()
    /**
     * One-shot flag. loadGroupMembers clears it before opening the add-members dialog, so later
     * reloads do not reopen it.
     */
    private var autoAddMembers = false
    /**
     * Written by updateActiveState to mirror the switch.
     */
    private var active = false
    /**
     * Written by showLoading together with the shimmer visibility.
     */
    private var loading = true
    private var groupId = -1
    /**
     * A single sectioned adapter shared by the list. populateAdapters clears it and adds the
     * owner, member and pending sections again on each load.
     */
    private val adapter = AdapterBuilder()

    /**
     * Given to the add-members dialog so that adding members triggers a full reload of the group.
     */
    private val refreshCallback = {loadGroupMembers()}

    /**
     * Registered in onResume and removed in onPause. Moved and added members both go through
     * showLivePositions. Visibility changes and removals do nothing here.
     */
    private val membersListener = object : GalraNorMemberListener {
        override fun onMembersMoved(moved: List<GalraNorMemberDTO>) {
            showLivePositions(moved)
        }

        override fun onVisibilityChanged(visible: Boolean) {
        }

        override fun onMembersAdded(additions: List<GalraNorMemberDTO>) {
            showLivePositions(additions)
        }

        override fun onMembersRemoved(removals: List<GalraNorMemberDTO>) {
        }
    }

    /**
     * A member's live update from the group topic (position and time) replaces the row loaded
     * with the group, on the UI thread.
     */
    private fun showLivePositions(updates: List<GalraNorMemberDTO>) = activity?.runOnUiThread {
        // Each update replaces the row with the same id in owners and in members. For example, an
        // update for id 7 that matches members[3] replaces members[3], and owners is left alone.
        // Ids found in neither list, such as pending invites, are ignored. Members are not
        // re-sorted after an update.
        for (update in updates) {
            for (list in listOf(owners, members)) {
                val index = list.indexOfFirst { it.id == update.id }
                if (index >= 0) list[index] = update
            }
        }
        // One update can touch any section, so the whole sectioned list is redrawn.
        adapter.notifyDataSetChanged()
    }

    /**
     * Picks the active or inactive title and body strings for the two status labels and records
     * the state in active.
     */
    private fun updateActiveState(isActive: Boolean) {

        active = isActive
        var textColor = R.string.group_ride_active_title
        var backgroundColor = R.string.group_ride_active_body
        if (!isActive) {
            textColor = R.string.group_ride_inactive_title
            backgroundColor = R.string.group_ride_inactive_body
        }
        binding.groupActiveStatus.text = resources.getString(textColor)
        binding.locationVisibility.text = resources.getString(backgroundColor)
    }

    /**
     * The shimmer placeholders stay visible until the load callback turns them off.
     */
    private fun showLoading(isLoading: Boolean) {
        loading = isLoading
        binding.shimmerContainer.isVisible = isLoading
        binding.rideDetailShimmer.isVisible = isLoading
    }

    private fun setupMenu() {
        // inflateMenu adds to whatever is already there, so the menu is cleared first. This lets a
        // reload swap the participant menu for the owner menu without duplicating items.
        binding.toolbar.menu.clear()
        binding.toolbar.inflateMenu(if (isOwner()) R.menu.dalritec_manage else R.menu.group_ride_participate)
            binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.group_ride_delete ->  showDeleteGroupDialog()
                R.id.group_ride_add_member ->  showAddMembersDialog()
                R.id.group_ride_leave ->  showLeaveGroupDialog()
            }
            true
        }
    }

    private fun setupSwitch() {
        // setupSwitch runs before onViewCreated sets isChecked. So when this group is already the
        // domain's current group, that initial check also runs this listener, calling
        // onGroupIdCreated and sending the tap event.
        binding.groupActiveSwitch.setOnCheckedChangeListener{buttonView, isChecked  ->
            updateActiveState(isChecked)
            if (isChecked) {
                // Checking the switch makes this group the domain's current group. Unchecking
                // clears the current group regardless of which group it was.
                GalraNorDomain.onGroupIdCreated(groupId)
            } else {
                GalraNorDomain.clearCurrentGroup()
            }
            val props = JSONObject()
            props.put("group_id", groupId)
            ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_DETAIL.amplitude).track(AnalyticsEventName.TAP_ACTIVATE_GROUP_BUTTON, props)
        }
    }

    /**
     * Shows the shimmer and attaches the shared adapter with a vertical layout before any data has
     * arrived.
     */
    private fun setupList() {
        showLoading(true)
        binding.toolbar.title = groupName
        binding.membersList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.membersList.adapter = adapter
    }

    private fun showAddMembersDialog() {
        // The dialog gets refreshCallback so the list reloads once members are added. It cannot be
        // dismissed by tapping outside, and its tag includes the group id.
        val fragment = DalriTecAddMembersFragment.newInstance(groupId, refreshCallback)
        fragment.isCancelable = false
        fragment.show(childFragmentManager, "add_members_${groupId}")
    }

    /**
     * Reads the ownership flag from the last loaded detail. It is false while nothing is loaded.
     */
    private fun isOwner() = groupDetail?.groupDetails?.isOwner ?: false

    private fun loadGroupMembers() {

        // A non-positive id skips the request and shows the same error toast a failed fetch would.
        if (groupId > 0) {
            showLoading(true)
            // The shimmer is hidden before the outcome is checked, so it disappears on success and
            // on error alike.
            GalraNorRepository().getGalraNorDetail(groupId).continueWith { groupMembersResponse ->
                showLoading(false)
                when (groupMembersResponse.exception) {
                    null -> {

                        // A successful call with no result leaves the lists, menu and adapter
                        // exactly as they were.
                        val group = groupMembersResponse.result ?: return@continueWith

                        applyGroupDetail(group)

                        // we need to recreate the menu as it may
                        // have changed when data is updated

                        setupMenu()
                        // The order matters. applyGroupDetail replaces the lists, setupMenu reads
                        // the new ownership flag, and populateAdapters hands the new lists to
                        // fresh sections.
                        populateAdapters()

                        // Clearing the flag before opening the dialog ensures the dialog's own
                        // refresh callback does not open it a second time.
                        if (autoAddMembers) {
                            autoAddMembers = false
                            showAddMembersDialog()
                        }
                    }
                    else -> {
                        Toast.makeText(requireContext(), getString(R.string.group_ride_fetch_error), Toast.LENGTH_SHORT).show()
                   }
                }
            }
        } else {
            Toast.makeText(requireContext(), getString(R.string.group_ride_fetch_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Section for the owner rows, under a header showing the given title. applyGroupDetail fills
     * ownerList with members whose id equals the group's ownerId.
     */
    private inner class OwnerAdapter(
        private val title: String,
        private val ownerList: ArrayList<GalraNorMemberDTO>
    ) : BaseRecyclerAdapter(
        AdapterConfig.builder()
            .itemLayout(R.layout.item_group_ride_active_members)
            .headerLayout(R.layout.item_ride_group_member_header)
            .build()
    ) {

        override fun onCreateHeaderViewHolder(view: View): RecyclerView.ViewHolder {
            return HeaderViewHolder(view)
        }

        override fun onCreateItemViewHolder(view: View): RecyclerView.ViewHolder {
            return GroupMemberViewHolder(view)
        }

        override fun onBindHeader(holder: RecyclerView.ViewHolder) {
            (holder as HeaderViewHolder).titleView.text = title
        }

        override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as GroupMemberViewHolder
            val member = ownerList[position]
            viewHolder.nameText.text = member.name
            viewHolder.avatarImage.loadAvatarWithBorder(member.avatar.url)
            // When the viewer owns the group, the owner row is the viewer. It shows the viewer's
            // own share visibility instead of a distance. For example, Private gives the inactive
            // ring colour and the "off" statement; any other visibility gives the active colour
            // and the "on" statement.
            if (isOwner()) {
                val visibility = AppRegistry.instance.userSettings.getShareVisibility()
                val riding = visibility != RideVisibility.Private
                viewHolder.avatarImage.setStrokeColorResource(resolveRidingColor(riding))
                val message = if (AppRegistry.instance.userSettings.getShareVisibility() == RideVisibility.Private)  R.string.group_ride_visibility_statement_off else R.string.group_ride_visibility_statement_on
                viewHolder.distanceText.text = getString(message)
            } else {
                // For other viewers, the ring colour follows the owner's ridingState. Distance and
                // time are shown only when a position is present.
                viewHolder.avatarImage.setStrokeColorResource(resolveRidingColor(member.ridingState == RidingState.Active))
                // show distance if position is available
                member.position?.let { position ->
                    val distance = getDistanceLabel(member)
                    // Distance and duration views are shown or hidden together. getDistanceLabel
                    // returns null for the session user, so such a row hides both.
                    listOf<TextView>(viewHolder.distanceText, viewHolder.durationText).forEach{
                        it.visibility = if (getDistanceLabel(member) == null) View.GONE else View.VISIBLE
                    }
                    if (distance != null) {
                        viewHolder.distanceText.text = distance
                        // Relative time since the member's last location update, shown after the
                        // distance label, which ends in " - ".
                        val duration = Seconds.fromEpochMillis(member.lastLocationUpdateTime).timeAgo(requireContext())
                        viewHolder.durationText.text = duration
                    }
                }
            }

            // Tapping a row opens that user's profile and records a tap event with the group and
            // user ids.
            viewHolder.membersListLayout.setOnClickListener{
               openProfile(member.id)
                val props = JSONObject()
                props.put("group_id", groupId)
                props.put("user_id", member.id)
                ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_DETAIL.amplitude).track(AnalyticsEventName.TAP_USER_ITEM, props)
            }
        }

        override fun getItemCount(): Int {
            return ownerList.size
        }
    }

    /**
     * Builds a DisplayFragment.Profile for the user, passes it to
     * PortraitFullScreenActivity.createIntent with the context, and returns it.
     */
    private fun openProfile(userId: Int): DisplayFragment.Profile {
        val profile = DisplayFragment.Profile(userId)
        PortraitFullScreenActivity.createIntent(requireContext(), profile)
        return profile
    }
    /**
     * Section for non-owner members. The header shows the title followed by the count; with title
     * "Members" and 4 entries it reads "Members (4) ". The count is read at bind time, so local
     * removals update it on the next redraw.
     */
    private inner class GroupMembersAdapter(
        private val title: String,
        private val memberList: ArrayList<GalraNorMemberDTO>
    ) : BaseRecyclerAdapter(
        AdapterConfig.builder()
            .itemLayout(R.layout.item_group_ride_active_members)
            .headerLayout(R.layout.item_ride_group_member_header)
            .build()
    ) {

        override fun onCreateHeaderViewHolder(view: View): RecyclerView.ViewHolder {
            return HeaderViewHolder(view)
        }

        override fun onCreateItemViewHolder(view: View): RecyclerView.ViewHolder {
            return GroupMemberViewHolder(view)
        }

        override fun onBindHeader(holder: RecyclerView.ViewHolder) {
            (holder as HeaderViewHolder).titleView.text = "$title (${memberList.size}) "

        }

        override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as GroupMemberViewHolder
            val member = memberList[position]

            // populate view
            viewHolder.nameText.text = member.name
            viewHolder.avatarImage.loadAvatarWithBorder(member.avatar.url)
            // One property set per bound row is shared by the remove and profile click events.
            val props = JSONObject()
            props.put("group_id", groupId)
            props.put("user_id", member.id)
            // The viewer's own row shows their share visibility statement instead of a distance,
            // just like the owner row when the viewer is the owner.
            if (member.id == UserSession.CurrentUser.uid) {
                val visibility = AppRegistry.instance.userSettings.getShareVisibility()
                val riding = visibility != RideVisibility.Private
                viewHolder.avatarImage.setStrokeColorResource(resolveRidingColor(riding))
                val message = if (AppRegistry.instance.userSettings.getShareVisibility() == RideVisibility.Private)  R.string.group_ride_visibility_statement_off else R.string.group_ride_visibility_statement_on
                viewHolder.distanceText.text = getString(message)
            } else {
                viewHolder.avatarImage.setStrokeColorResource(resolveRidingColor(member.ridingState == RidingState.Active))
                // show distance if position is available
                member.position?.let { position ->
                    val distance = getDistanceLabel(member)
                    listOf<TextView>(viewHolder.distanceText, viewHolder.durationText).forEach{
                        it.visibility = if (getDistanceLabel(member) == null) View.GONE else View.VISIBLE
                    }
                    if (distance != null) {
                        viewHolder.distanceText.text = distance
                        val duration = Seconds.fromEpochMillis(member.lastLocationUpdateTime).timeAgo(requireContext())
                        viewHolder.durationText.text = duration
                    }
                }
            }
            // Only owners see the remove button. Confirming leads to removeMemberRequest, which
            // removes an accepted member.
            viewHolder.removeButton.isVisible = isOwner()
            viewHolder.removeButton.setOnClickListener{
                showRemoveMemberDialog(member.id)
                ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_DETAIL.amplitude).track(AnalyticsEventName.TAP_REMOVE_MEMBER_BUTTON, props)
            }
            viewHolder.membersListLayout.setOnClickListener{
                openProfile(member.id)
                ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_DETAIL.amplitude).track(AnalyticsEventName.TAP_USER_ITEM, props)
            }
        }

        override fun getItemCount(): Int {
            return memberList.size
        }
    }

    /**
     * Section for pending invites. It has no header layout, so these rows follow the members
     * section directly. Each row is dimmed to half opacity and shows the waiting text.
     */
    private inner class PendingMembersAdapter(
        private val pendingMemberList: ArrayList<GalraNorPendingDTO>
    ) : BaseRecyclerAdapter(
        AdapterConfig.builder()
            .itemLayout(R.layout.item_group_ride_active_members)
            .build()
    ) {

        override fun onCreateItemViewHolder(view: View): RecyclerView.ViewHolder {
            return GroupMemberViewHolder(view)
        }

        override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as GroupMemberViewHolder
            val member = pendingMemberList[position]

            // populate view
            viewHolder.nameText.text = member.data.name
            viewHolder.distanceText.text = resources.getString(R.string.group_ride_response_waiting)
            viewHolder.membersListLayout.alpha = 0.5f
            viewHolder.avatarImage.loadAvatarWithBorder(member.data.avatar.url)

            // The remove button is only made visible here, for owners.
            if (isOwner()) {
                viewHolder.removeButton.isVisible  = true
            }
            val props = JSONObject()
            props.put("group_id", groupId)
            props.put("user_id", member.data.id)
            viewHolder.removeButton.setOnClickListener{
                // A pending row is removed by cancelling the invite through
                // showRemovePendingMemberDialog and removeMember, not through the member removal
                // call.
                showRemovePendingMemberDialog(member.data.id)
                ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_DETAIL.amplitude).track(AnalyticsEventName.TAP_REMOVE_MEMBER_BUTTON, props)
            }
            viewHolder.membersListLayout.setOnClickListener{
                openProfile(member.data.id)
                ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_DETAIL.amplitude).track(AnalyticsEventName.TAP_USER_ITEM, props)
            }
        }

        override fun getItemCount(): Int {
            return pendingMemberList.size
        }
    }

    /**
     * Rebuilds the sections from the current lists in a fixed order: owners, then members, then
     * pending invites.
     */
    private fun populateAdapters() {

        adapter.clear()

        // The empty text appears only when both members and pending invites are empty. Owners are
        // not counted. It is hidden first, so a reload that brings members takes it away.
        binding.emptylistTextview.isVisible = false
        if (members.isEmpty()) {
            if (pendingMembers.isEmpty()) {
                binding.emptylistTextview.isVisible = true
            }
        }

        adapter.addSection(OwnerAdapter(resources.getString(R.string.group_ride_owner), owners))
        adapter.addSection(GroupMembersAdapter(resources.getString(R.string.group_ride_members), members))
        adapter.addSection(PendingMembersAdapter(pendingMembers))
        adapter.notifyDataSetChanged()

        // The screen event's total_members counts only non-owner members. Owners and pending
        // invites are not included.
        val props = JSONObject()
        props.put("group_id", groupId)
        props.put("total_members", members.size)
        AnalyticsTracker(ScreenTracker().prefix).track(AnalyticsEventName.SCREEN_RIDE_GROUP_DETAIL, props)

    }
    /**
     * Returns null when the member has no position or is the session user. Otherwise it formats
     * the distance from the current location with toKmOrMiles(1) plus getDistanceAbbr(), fills it
     * into distance_from_you_format, and appends " - " so the duration text reads on after it.
     */
    private fun getDistanceLabel(member: GalraNorMemberDTO) : String? {
        if (member.position == null) {
            return null
        }
        if (member.id != UserSession.CurrentUser.uid) {
            return  String.format(getString(R.string.distance_from_you_format),
                "${member.position.toLatLng().distanceFromCurrentLocationInMeters().toKmOrMiles(1)} ${getDistanceAbbr()}") + " - "
        }
        return null
    }

    /**
     * A null result is handled like false and shows the delete error. Only true leaves the screen
     * through the activity's back handling.
     */
    private fun deleteGroup() =  GalraNorDomain.deleteGroup(groupId).continueWith {
            val isSuccessful = it.result
            when (isSuccessful ) {
                null-> {
                    Toast.makeText(requireContext(), getString(R.string.group_ride_delete_group_error), Toast.LENGTH_SHORT).show()
                }
                false -> {
                    Toast.makeText(requireContext(), getString(R.string.group_ride_delete_group_error), Toast.LENGTH_SHORT).show()
                }
                true -> {
                    requireActivity().onBackPressed()
                }
            }
    }

    /**
     * True leaves the screen and false shows the leave error. A null result matches neither
     * branch, so nothing happens.
     */
    private fun leaveGroup() =  GalraNorDomain.leaveGroup(groupId).continueWith {
        val isSuccessful = it.result
        when (isSuccessful ) {
            false -> {
                Toast.makeText(requireContext(), getString(R.string.group_ride_leave_group_error), Toast.LENGTH_SHORT).show()
            }
            true -> {
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * The delete, leave and remove dialogs share one shape. The positive button runs the action
     * and the negative button only closes the dialog.
     */
    private fun showDeleteGroupDialog() = AlertDialog.Builder(requireContext())
        .setTitle(R.string.group_ride_delete_group)
        .setMessage(R.string.common_are_you_sure)
        .setPositiveButton(R.string.ride_group_leave_dialog_positive_button_label
        ) { _, _ -> deleteGroup() }
        .setNegativeButton(R.string.ride_group_leave_dialog_negative_button_label
        ) { _, _ -> }
        .show()

    private fun showLeaveGroupDialog() = AlertDialog.Builder(requireContext())
        .setTitle(R.string.group_ride_leave_group)
        .setMessage(R.string.common_are_you_sure)
        .setPositiveButton(R.string.ride_group_leave_dialog_positive_button_label
        ) { _, _ -> leaveGroup() }
        .setNegativeButton(R.string.ride_group_leave_dialog_negative_button_label
        ) { _, _ -> }
        .show()

    /**
     * Confirms removal of an accepted member and calls removeMemberRequest.
     */
    private fun showRemoveMemberDialog(memberId: Int) = AlertDialog.Builder(requireContext())
        .setTitle(getString(R.string.group_ride_remove_member))
        .setMessage(R.string.common_are_you_sure)
        .setPositiveButton(R.string.ride_group_leave_dialog_positive_button_label
        ) { _, _ -> removeMemberRequest(memberId ) }
        .setNegativeButton(R.string.ride_group_leave_dialog_negative_button_label
        ) { _, _ -> }
        .show()

    /**
     * Confirms cancelling a pending invite and calls removeMember.
     */
    private fun showRemovePendingMemberDialog(memberId: Int) = AlertDialog.Builder(requireContext())
        .setTitle(getString(R.string.group_ride_remove_pending_member))
        .setMessage(R.string.common_are_you_sure)
        .setPositiveButton(R.string.ride_group_leave_dialog_positive_button_label
        ) { _, _ -> removeMember(memberId) }
        .setNegativeButton(R.string.ride_group_leave_dialog_negative_button_label
        ) { _, _ -> }
        .show()

    /**
     * Cancels a pending invite. On a true result, the first pending entry with that data id is
     * removed locally without reloading. If no such entry exists, the fail toast appears even
     * though the call succeeded. An exception, a false result, or a non-positive groupId also
     * shows the fail toast.
     */
    private fun removeMember(memberId: Int) {
        if (groupId > 0) {
            GalraNorRepository().cancelGalraNorInvite(memberId, groupId).continueWith { removeResult ->
                when (removeResult.exception) {
                    null -> {
                        if (removeResult.result) {
                            val member = pendingMembers.find  { it.data.id == memberId }
                            if (member != null) {
                                pendingMembers.remove(member)
                                adapter.notifyDataSetChanged()
                            } else {
                                Toast.makeText(requireContext(), getString(R.string.group_ride_remove_member_fail_error), Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(requireContext(), getString(R.string.group_ride_remove_member_fail_error), Toast.LENGTH_SHORT).show()
                        }
                    }
                    else -> Toast.makeText(requireContext(), getString(R.string.group_ride_remove_member_fail_error), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(requireContext(), getString(R.string.group_ride_remove_member_fail_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Removes an accepted member. Success is judged only by the absence of an exception; the
     * returned result is not inspected. The member is then dropped from the local members list
     * without a reload.
     */
    private fun removeMemberRequest(memberId: Int) {
        if (groupId > 0) {
            GalraNorRepository().removeGalraNorMember(memberId, groupId).continueWith { removeResult ->
                when (removeResult.exception) {
                    null -> {
                            // The id is looked up only in members, so owners and pending entries
                            // are never removed by this call.
                            val member = members.find  { it.id == memberId }
                            if (member != null) {
                                members.remove(member)
                                adapter.notifyDataSetChanged()
                            } else {
                                Toast.makeText(requireContext(), getString(R.string.group_ride_remove_member_fail_error), Toast.LENGTH_SHORT).show()
                            }
                    }
                    else -> Toast.makeText(requireContext(), getString(R.string.group_ride_remove_member_fail_error), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(requireContext(), getString(R.string.group_ride_remove_member_fail_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Maps the riding state to a colour resource, resolved from the theme attribute
     * colorRidingActive or colorRidingInactive.
     */
    @ColorRes
    private fun resolveRidingColor(isRiding: Boolean) = requireContext().resolveColorRes(if (isRiding) R.attr.colorRidingActive else R.attr.colorRidingInactive)

    /**
     * Stores the detail and rebuilds the three lists from it. A null detail empties all three and
     * clears ownership.
     */
    private fun applyGroupDetail(newGroup: GalraNorDetailDTO?) {

        // save group detail
        groupDetail = newGroup

        if (newGroup == null) {
            owners = arrayListOf()
            members = arrayListOf()
            pendingMembers = arrayListOf()
            return
        }

        // separate group members between owners and members
        owners = ArrayList(newGroup.groupMembers.filter { it.id == newGroup.groupDetails.ownerId })
        members = ArrayList(newGroup.groupMembers.filterNot { it.id == newGroup.groupDetails.ownerId })

        // sort members by distance from current location
        members.sortWith(compareBy(
            { it.position?.toLatLng()?.let { latLng -> latLng.distanceFromCurrentLocationInMeters() } },
            { it.isRiding } ,
            { it.name.lowercase()}
            )
        )

        // Pending invites are sorted in place on the detail's own list and then copied. The sort
        // is by name as-is, so it is case-sensitive, unlike the member sort.
        val pending = newGroup.pendingInvites

        if (pending.size > 1) {
            // sort list by member name in alphabetic order
            pending.sortBy { it.data.name }
        }

        pendingMembers = ArrayList(pending)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container; the fragment manager attaches the returned
        // root.
        _binding = DalriTecDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Dropping the binding here makes any later binding access throw instead of touching a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Undoes what onResume set up: the orientation lock and the live member listener.
     */
    override fun onPause() {
        super.onPause()
        // unlock portrait mode
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        // remove listener
        GalraNorDomain.removeObserver(membersListener)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        // force portrait mode
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Loading and the live listener both require active location services. Otherwise neither
        // runs, and the shimmer set up by setupList stays visible.
        if (AppRegistry.instance.locationServicesStatus == ConnectivityState.Active) {
            loadGroupMembers()
            // add listener
            GalraNorDomain.addObserver(membersListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        setupSwitch()
        // The switch and status labels start from whether this group is already the domain's
        // current group.
        binding.groupActiveSwitch.isChecked = GalraNorDomain.groupId == groupId
        updateActiveState(GalraNorDomain.groupId == groupId)
    }
}
