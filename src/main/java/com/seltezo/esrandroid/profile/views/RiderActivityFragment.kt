/*
 * Shows a rider's activity page: a short post feed for any rider, plus ride statistics and a short
 * saved-rides list only when the rider is the signed-in user. onCreateView binds the section views
 * and hides the stats and rides sections for other riders. Each onResume then builds fresh child
 * fragments and swaps them into their containers in one transaction. A feed listener and a
 * saved-ride tap handler adjust the "see more" buttons and send taps to detail screens, import
 * dialogs or the full saved-rides list.
 */
package com.seltezo.esrandroid.profile.views

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.seltezo.esrandroid.R
import app.auth2.UserSession
import com.seltezo.esrandroid.analytics.Analytics
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.analytics.EventLogger
import com.seltezo.esrandroid.analytics.value
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.FeedObserver as FeedListener
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import feed.Paging
import feed.FeedSource
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel as FeedItem
import com.seltezo.esrandroid.content.views.FixedFeedFragment
import com.seltezo.esrandroid.savedrides.views.RideDetailActivity
import com.seltezo.esrandroid.savedrides.views.SavedRideActivity
import com.seltezo.esrandroid.savedrides.views.SavedRidesListFragment
import com.seltezo.prinevel.Ride
import com.seltezo.prinevel.RideRecorder
import com.seltezo.prinevel.uploadmanager.UploadStatus
import org.json.JSONObject

class RiderActivityFragment : Fragment() {

    public companion object {
        /**
         * pageSource is read from the arguments set here, so creating the fragment any other way
         * makes every analytics call throw. A fragment the system recreates keeps both.
         */
        fun newInstance(riderId: Int, pageSource: AnalyticsEvent): RiderActivityFragment {
            val f = RiderActivityFragment()
            // The keys here must match the ones the pageSource and riderId getters read back.
            f.arguments = bundleOf("riderId" to riderId, "pageSource" to pageSource)
            return f
        }
    }

    private lateinit var recentRidesContainer: FrameLayout
    private lateinit var recentRidesTitle: TextView
    private lateinit var recentRidesSeeMore: Button
    private lateinit var dashboardTitle: TextView
    private lateinit var dashboardContainer: FrameLayout
    private lateinit var postsTitle: TextView
    private lateinit var recentPostsSeeMore: Button
    private lateinit var postsContainer: FrameLayout
    /**
     * Read from the arguments on every access, never cached; missing arguments or a missing entry
     * make requireArguments or the non-null cast fail.
     */
    private val pageSource get() = requireArguments().getSerializable("pageSource") as AnalyticsEvent

    /**
     * Defaults to the signed-in user; newInstance's arguments override it.
     */
    private val riderId get() = arguments?.getInt("riderId") ?: UserSession.currentUserId()

    /**
     * Pairs a child fragment with the container id that onResume replaces it into.
     */
    private data class Fragholder(val fragment: Fragment, val layoutId: Int)

    /**
     * Needs the lateinit views from onCreateView, since it also wires their click listeners. Every
     * call makes new fragments: the posts feed always comes first, and stats and saved rides are
     * added only for the signed-in rider.
     */
    private fun buildTabFragments(): List<Fragholder> {
        val fragholders = mutableListOf<Fragholder>()

        // Fixed paging of 3 keeps this to a short preview; the full list is on the see-all screen.
        val feedProvider = ExploreFeedProvider(
            FeedSource.UserPosts(riderId),
            Paging.Fixed(3)
        )
        // The observer is registered before the fragment gets the provider, so feedListener sees
        // the first load. Each resume registers it on a new provider.
        feedProvider.addObserver(feedListener)
        val feedFragment = FixedFeedFragment.newInstance(feedProvider, cardConfig)
        recentPostsSeeMore.setOnClickListener{
            Analytics.track(EventLogger(pageSource.value), AnalyticsEvent.DASHBOARD_TAP_RECENT_POSTS_SEE_ALL_BUTTON)
            AllPostsActivity.launch(requireContext(), riderId, getString(R.string.recent_posts_text))
        }
        fragholders.add(Fragholder(feedFragment, R.id.posts_container))
        if (isCurrentRider()) {
            val statsFragment = RideStatisticsFragment.newInstance(riderId)
            fragholders.add(Fragholder(statsFragment, R.id.stats_container))

            val savedRidesFragment = SavedRidesListFragment.newInstance(3)
            savedRidesFragment.setTapOptionsMenu(tapHandler)
            savedRidesFragment.setTapCell(tapHandler)
            // Read once per resume. With 0 saved rides the button is hidden and gets no listener,
            // overriding the VISIBLE that setRecentRidesVisible set for the signed-in rider.
            val hasSavedRides = RideRecorder.shared.savedRideCount() > 0
            recentRidesSeeMore.visibility = if (hasSavedRides) View.VISIBLE else View.GONE
            if (hasSavedRides) {
                recentRidesSeeMore.setOnClickListener{ openSavedRidesList() }
            }
            fragholders.add(Fragholder(savedRidesFragment, R.id.rides_container))
        }
        return fragholders.toList()
    }

    /**
     * Built when the fragment is constructed; it is only read from buildTabFragments, which runs
     * later in onResume.
     */
    private val cardConfig = FeedAdapter.CardConfig(FeedAdapter.StoryCardStyle.Image,
        FeedAdapter.UserCardStyle.Follow, false, null)

    /**
     * Keeps the posts "see more" button in step with the feed: it is shown only when a load
     * returns at least one item, and hidden on an empty result or an error.
     */
    private val feedListener = object: FeedListener {
        override fun onItemsLoaded(pagination: ExploreFeedProvider.Pagination, items: ArrayList<FeedItem>) {
            recentPostsSeeMore.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        }

        override fun onEmpty() {
            recentPostsSeeMore.visibility = View.GONE
        }

        override fun onError(e: Exception) {
            recentPostsSeeMore.visibility = View.GONE
        }
    }

    /**
     * Used for both the options-menu tap and the cell tap. A ride still downloading gets a toast;
     * a remote ride gets either the sync-disabled alert or the import offer; local, synced or
     * pending rides open their details; any other status opens the full list.
     */
    private val tapHandler: (Ride) -> Unit = tapHandler@{ ride ->
        when (ride.syncStatus) {
            UploadStatus.Downloading -> Toast.makeText(requireContext(),
                R.string.saved_rides_importing_alert,
                Toast.LENGTH_SHORT).show()
            UploadStatus.Remote -> if (!ride.syncEnabled) showSyncNotEnabledAlert()
            else showNotSyncedAlert(ride.guid)
            UploadStatus.Local, UploadStatus.Synced, UploadStatus.PendingUpload -> RideDetailActivity.start(
                requireContext(),
                ride.guid)
            else -> openSavedRidesList()
        }
    }

    private fun openSavedRidesList() {
        // Logs the see-all event even when reached through a tap on a ride whose status has no
        // case of its own.
        val pageType = pageSource.value
        Analytics.track(EventLogger(pageType), AnalyticsEvent.DASHBOARD_TAP_SAVED_RIDES_SEE_ALL_BUTTON)
        SavedRideActivity.start(requireContext())
    }

    /**
     * The rides title, container and button all follow one flag.
     */
    private fun setRecentRidesVisible(visible: Boolean) {
        recentRidesContainer.visibility = if (visible) View.VISIBLE else View.GONE
        recentRidesSeeMore.visibility = if (visible) View.VISIBLE else View.GONE
        recentRidesTitle.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setStatsVisible(visible: Boolean) {
        dashboardTitle.visibility = if (visible) View.VISIBLE else View.GONE
        dashboardContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun isCurrentRider(): Boolean {
        // With no arguments riderId falls back to the current user, so this is then always true.
        return UserSession.currentUserId() == riderId
    }

    private fun showNotSyncedAlert(rideGuid: String) {
        AlertDialog.Builder(requireContext()).setMessage(R.string.saved_rides_not_synced_alert)
            .setPositiveButton(R.string.saved_rides_action_sync) { _, _ ->
                val data = JSONObject()
                // The ride guid goes with the analytics event, which is logged before the import
                // starts.
                data.put("ride_guid", rideGuid)
                EventLogger(pageSource.value).logEvent(AnalyticsEvent.TapRenneNiaButtton, data)
                RideRecorder.shared.importRide(rideGuid)
                    .continueWith { t ->
                        if (t.exception != null) {
                            // Problem downloading ride
                            Toast.makeText(requireContext(),
                                R.string.saved_rides_import_error,
                                Toast.LENGTH_SHORT).show()
                            // On a failed import the detail screen is not opened.
                            return@continueWith
                        }
                        // A finished import that reports false also stops short of opening
                        // details.
                        if (!t.result) {
                            Toast.makeText(requireContext(),
                                "Error - no result ${t.result}",
                                Toast.LENGTH_SHORT).show()
                            return@continueWith
                        }
                        // Success - show ride details
                        RideDetailActivity.start(requireContext(), rideGuid)
                    }
            }.setNegativeButton(R.string.common_cancel,
                CancelClickListener).show()
    }

    private fun showSyncNotEnabledAlert() {
        AlertDialog.Builder(requireContext()).setMessage(R.string.saved_rides_sync_not_enabled_alert)
            .setPositiveButton(R.string.common_ok, OkClickListener).show()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_rideractivity, container, false)
        recentRidesContainer = view.findViewById(R.id.rides_container)
        recentRidesTitle = view.findViewById(R.id.rides_title)
        recentRidesSeeMore = view.findViewById(R.id.rides_see_more)
        dashboardTitle = view.findViewById(R.id.stats_title)
        dashboardContainer = view.findViewById(R.id.stats_container)
        postsTitle = view.findViewById(R.id.posts_title)
        recentPostsSeeMore = view.findViewById(R.id.posts_see_more)
        postsContainer = view.findViewById(R.id.posts_container)
        // Section visibility is set here from the rider check, before any child fragment exists.
        setStatsVisible(isCurrentRider())
        setRecentRidesVisible(isCurrentRider())
        return view
    }

    override fun onResume() {
        super.onResume()
        // All children go in one transaction. replace removes whatever sits in a container, so
        // repeated resumes don't stack duplicate fragments.
        val tabTransaction = childFragmentManager.beginTransaction()
        buildTabFragments().forEach {
            tabTransaction.replace(it.layoutId, it.fragment)
        }
        tabTransaction.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Does nothing on click; an AlertDialog button dismisses its dialog by default, so the dialog
     * still closes.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(
                di: DialogInterface,
                i: Int
        ) {
        }
    }

    /**
     * Same no-op as the cancel listener, used by the single-button sync-disabled alert.
     */
    private object OkClickListener : DialogInterface.OnClickListener {
        override fun onClick(
                di: DialogInterface,
                i: Int
        ) {
        }
    }
}
