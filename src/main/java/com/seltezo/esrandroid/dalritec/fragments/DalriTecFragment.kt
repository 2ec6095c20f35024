/*
 * Shows the group ride landing screen: the user's avatar and name, one switch for sharing location
 * with the group, one for the group background service, and a pager with owned and joined group
 * tabs. On view creation, initSettings pushes the stored settings into the switches and through
 * the same setters the switches call. Then bindListeners attaches the change listeners, and
 * loadGroups fetches the groups and picks the opening tab. Each setter writes to
 * AppRegistry.userSettings, asks the sync controller to refresh, and restyles its icon and text.
 * Every view access goes through requiredBinding, which is valid only between onCreateView and
 * onDestroyView.
 */
package com.seltezo.esrandroid.dalritec.fragments

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorDTO
import com.google.android.material.color.MaterialColors
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsTracker
import app.analytics.ScreenTracker
import app.auth2.UserSession
import app.context.AppRegistry
import app.databinding.FragmentDalritecBinding
import app.device.RideVisibility
import app.dalritec.GalraNorDomain
import app.connectivity.ConnectivityState as LocationServicesStatus
import app.mqtt.MqttManager
import app.util.loadProfileImage
import org.json.JSONObject
import galranor.GalraNorRepository

// Hosts the group ride landing screen with the owned and joined group tabs.
class DalriTecFragment : Fragment() {
    private var binding: FragmentDalritecBinding? = null
    /**
     * Throws IllegalStateException when used outside the onCreateView to onDestroyView window,
     * which is why the async callback checks binding first.
     */
    private val requiredBinding get() = checkNotNull(binding)

    /**
     * Hold the last values passed to setLocationShared and setBackgroundServiceEnabled.
     */
    private var locationShared = false
    private var backgroundServiceOn = false
    /**
     * Replaced by each getRideGroups response; it is an empty list when the response carries no
     * groups.
     */
    private var groups = listOf<GalraNorDTO>()

    /**
     * Ordinals double as pager positions, so the order here must match the adapter's groupTabs
     * list.
     */
    private enum class GroupTab { OwnedGroups, JoinedGroups }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentDalritecBinding.inflate(inflater, container, false)
        return requiredBinding.root
    }

    /**
     * The lint suppression covers locking the activity to portrait here; onPause hands orientation
     * back to the sensor so the rest of the activity can rotate.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()

        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        AnalyticsTracker(ScreenTracker().build()).track(
            AnalyticsEventName.SCREEN_RIDE_GROUP_LANDING,
        )

        // The toolbar's back arrow finishes the activity only when location services report
        // Active; otherwise this method sets no navigation listener.
        if (AppRegistry.locationServicesStatus == LocationServicesStatus.Active) {
            requiredBinding.toolbar.setNavigationOnClickListener {
                requireActivity().finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initSettings sets the switches before bindListeners attaches their change
        // listeners, so restoring stored values logs no analytics events.
        initSettings()
        bindListeners()
        loadGroups()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so the fragment keeps no views after they are destroyed; late callbacks then see
        // null and stop.
        binding = null
    }

    private fun initSettings() {
        requiredBinding.userAvatar.loadProfileImage(UserSession.userAddress)
        requiredBinding.userName.text = UserSession.userFirstName
        // The switch is on for any stored visibility other than Private, and passing true to
        // setLocationShared writes Group back, so any non-Private value is stored as Group from
        // here on.
        requiredBinding.shareLocationSwitch.isChecked =
            AppRegistry.userSettings.getShareVisibility() != RideVisibility.Private
        setLocationShared(AppRegistry.userSettings.getShareVisibility() != RideVisibility.Private)

        requiredBinding.backgroundServiceSwitch.isChecked = AppRegistry.userSettings.isGroupBackgroundServiceEnabled()
        setBackgroundServiceEnabled(AppRegistry.userSettings.isGroupBackgroundServiceEnabled())

        // A short toast reports the forced MQTT mode, shown only while AppRegistry reports an
        // active endpoint.
        if (AppRegistry.isEndpointActive()) {
            val message = if (MqttManager.isForceDisabled()) "Force MQTT Mode is ON"
            else "Force MQTT Mode is OFF"
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadGroups() {
        // Created before the request but attached to the pager only once the groups have arrived.
        val pagerAdapter = RideGroupsViewPagerAdapter(childFragmentManager)

        GalraNorRepository().getRideGroups().addOnCompleteListener { response ->
            // The screen may be left, or turned, before the groups arrive; its views are gone then.
            binding ?: return@addOnCompleteListener
            // A failed request or a response without groups gives an empty list, which opens the
            // Joined tab below.
            groups = response.result?.groups?.toMutableList() ?: emptyList()
            // Example: three groups with one owned give one owned group, so the Owned tab at
            // position 0 opens; with none owned, position 1 opens.
            val ownedGroups = groups.filter { it.isOwner }
            val selectedTab = if (ownedGroups.isEmpty() || !ownedGroups.any { it.isOwner }) {
                GroupTab.JoinedGroups.ordinal
            } else {
                GroupTab.OwnedGroups.ordinal
            }

            // setupWithViewPager links the tab layout to the pager, so the adapter assigned below
            // supplies the tab titles through getPageTitle.
            requiredBinding.tabLayout.setScrollPosition(selectedTab, 0f, true)
            val viewPager = requiredBinding.groupsViewPager
            requiredBinding.tabLayout.setupWithViewPager(viewPager, true)

            viewPager.adapter = pagerAdapter
            // selectedTab is a GroupTab ordinal, which equals the adapter position.
            viewPager.setCurrentItem(selectedTab)
        }
    }

    private fun bindListeners() {
        requiredBinding.createGroupButton.setOnClickListener {
            ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_LANDING.amplitude).track(
                AnalyticsEventName.TAP_RIDE_CREATE_GROUP,
            )
            // The create dialog gets openGroupDetails as its callback and is made non-cancelable,
            // so back presses and outside taps do not close it.
            DalriTecCreateFragment(openGroupDetails)
                .apply { isCancelable = false }
                .show(childFragmentManager, "create_group")
        }

        // Each flip persists the new state through setLocationShared and logs it with a
        // share_location flag.
        requiredBinding.shareLocationSwitch.setOnCheckedChangeListener { _, isChecked ->
            setLocationShared(isChecked)
            ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_LANDING.amplitude).track(
                AnalyticsEventName.LocationShareState,
                JSONObject().apply {
                    put("share_location", isChecked)
                }
            )
        }

        // Same pattern for the background service, logged with a background_service flag.
        requiredBinding.backgroundServiceSwitch.setOnCheckedChangeListener { _, isChecked ->
            setBackgroundServiceEnabled(isChecked)
            ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_LANDING.amplitude).track(
                AnalyticsEventName.BackgroundServiceState,
                JSONObject().apply {
                    put("background_service", isChecked)
                },
            )
        }
    }

    private fun setLocationShared(shared: Boolean) {
        locationShared = shared

        // Turning sharing on always writes Group, and turning it off writes Private; the sync
        // controller, if one exists, is then refreshed.
        AppRegistry.userSettings.setShareVisibility(if (shared) RideVisibility.Group else RideVisibility.Private)
        GalraNorDomain.getSyncController()?.refresh()

        // Tint, icon and explanation all follow the same flag: the primary colour and the open eye
        // when on, the inactive colour and the crossed-out eye when off.
        requiredBinding.shareLocationIcon.setColorFilter(colorFor(shared))
        requiredBinding.shareLocationIcon.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                if (shared) {
                    R.drawable.ic_outline_visibility_24
                } else {
                    R.drawable.ic_outline_visibility_off_24
                },
                activity?.theme,
            )
        )

        requiredBinding.shareLocationExplanation.text = getString(
            if (shared) {
                R.string.show_location_to_group_explain
            } else {
                R.string.hide_location_to_group_explain
            }
        )
    }

    private fun setBackgroundServiceEnabled(enabled: Boolean) {
        backgroundServiceOn = enabled

        // Persisted first; the sync controller, if present, is then refreshed, just as for
        // location sharing.
        AppRegistry.userSettings.setGroupBackgroundServiceEnabled(enabled)
        GalraNorDomain.getSyncController()?.refresh()

        requiredBinding.backgroundServiceIcon.setColorFilter(colorFor(enabled))
        // Uses the same eye icons as the location switch.
        requiredBinding.backgroundServiceIcon.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                if (enabled) {
                    R.drawable.ic_outline_visibility_24
                } else {
                    R.drawable.ic_outline_visibility_off_24
                },
                activity?.theme,
            )
        )

        requiredBinding.backgroundServiceExplanation.text = getString(
            if (enabled) {
                R.string.group_background_service_running_explanation
            } else {
                R.string.group_background_service_stopped_explanation
            }
        )
    }

    // Opens the member editor for the given group
    private val openGroupDetails: (String, Int) -> Unit = { groupName: String, groupId: Int ->
        PortraitFullScreenActivity.createIntent(
            requireContext(),
            DisplayFragment.EditGalraNorMembers(groupName, groupId),
        )
    }

    /**
     * Two fixed pages; with this behaviour only the visible page's fragment is resumed, and the
     * other stays at most started.
     */
    private inner class RideGroupsViewPagerAdapter(
        fm: FragmentManager,
    ) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val groupTabs = listOf(
            GroupTab.OwnedGroups,
            GroupTab.JoinedGroups,
        )

        override fun getCount(): Int = groupTabs.size

        override fun getItem(position: Int): Fragment {
            // Builds a new fragment each call; FragmentPagerAdapter asks for one only when the
            // manager has no fragment for that position yet.
            return groupTabs[position].createFragment()
        }

        override fun getPageTitle(position: Int): CharSequence {
            return groupTabs[position].getTabName()
        }

        private fun GroupTab.createFragment(): Fragment = when (this) {
            GroupTab.OwnedGroups -> OwnGroupsFragment()
            GroupTab.JoinedGroups -> JoinedGroupsFragment()
        }

        private fun GroupTab.getTabName(): String = when (this) {
            GroupTab.OwnedGroups -> getString(R.string.group_ride_nav_my_groups)
            GroupTab.JoinedGroups -> getString(R.string.group_ride_nav_groups_joined)
        }
    }

    /**
     * Resolves colorPrimary for active and colorPrimaryInactive otherwise from the current theme;
     * -1 is what comes back if the theme lacks the attribute.
     */
    private fun colorFor(active: Boolean): Int {
        return MaterialColors.getColor(
            requireContext(),
            if (active) {
                R.attr.colorPrimary
            } else {
                R.attr.colorPrimaryInactive
            },
            -1,
        )
    }
}
