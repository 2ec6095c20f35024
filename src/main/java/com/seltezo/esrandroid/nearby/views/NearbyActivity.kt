/*
 * Shows nearby content in a three-page pager (list, map, saved) around a chosen location, with a
 * place search field and a button that returns to the recorder's last known position. One
 * ExploreFeedProvider is shared by the list and map pages. update() replaces that provider for a
 * new location and re-attaches the pager adapter so the pages are rebuilt with it. It also
 * reverse-geocodes the point into the search text and posts a LocationChangedEvent. onCreate
 * builds the pager before the search field and returns early, with no search field and no initial
 * update, when location services are not active.
 */
package com.seltezo.esrandroid.nearby.views

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.analytics.Analytics
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.analytics.EventLogger
import com.seltezo.esrandroid.analytics.eventName
import com.seltezo.esrandroid.analytics.ScreenEvent
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import com.seltezo.esrandroid.content.api.dto.LocationDto
import com.seltezo.esrandroid.content.enumerations.ContentType
import feed.FeedSource
import feed.Paging
import com.seltezo.esrandroid.content.views.RefreshableFeedFragment
import com.seltezo.esrandroid.events.LocationChangedEvent
import com.seltezo.esrandroid.features.hendrix.view.locationpicker.PlacePickerView
import places.PlaceAutocompleteAdapter
import com.seltezo.esrandroid.myspin.activities.MySpinNearby
import app.connectivity.ConnectivityState
import app.context.AppRegistry
import com.seltezo.esrandroid.uicomponents.header.Header
import app.util.KeyboardUtils
import app.util.reverseGeocode
import app.util.toBoundsWithPadding
import app.util.toLatLng
import com.seltezo.prinevel.RideRecorder
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class NearbyActivity : CommonActivity() {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, NearbyActivity::class.java)
            // The new-task flag lets callers start this screen from a context that is not an
            // activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Padding passed to toBoundsWithPadding to build the bounds that bias autocomplete results
     * around the starting point.
     */
    private val defaultRadius = 1.0
    /**
     * Pager positions index into this list. Its order must match NearbyTab.values(), because the
     * tab listener looks up the analytics event by position in values().
     */
    private val tabs = listOf(NearbyTab.List, NearbyTab.Map, NearbyTab.Saved)

    private lateinit var header: Header
    private lateinit var myLocation: ImageView
    /**
     * Assigned in onCreate only after the location-services check passes, together with
     * placeAdapter and placesClient.
     */
    private lateinit var autocompleteView: PlacePickerView
    private lateinit var placeAdapter: PlaceAutocompleteAdapter
    private lateinit var viewpager: ViewPager
    private lateinit var adapter: FragmentStatePagerAdapter
    private lateinit var placesClient: PlacesClient
    private val feedFilter = FeedAdapter.CardConfig(
        FeedAdapter.StoryCardStyle.NearbyList, FeedAdapter.UserCardStyle.Follow,
        true,
        null
    )

    private val feedSettings =
        Paging.Endless(20)
    /**
     * Property initializers run in declaration order when the activity is constructed, before
     * onCreate. feedSettings must therefore be declared above this line, or it would still be
     * unset when createFeedProvider reads it.
     */
    private var feedProvider = createFeedProvider()

    // the currently selected location
    private var currentLatLng =
        RideRecorder.lastLocation?.let { it.toLatLng() }

    /**
     * Tabs shown in the view pager
     */
    private enum class NearbyTab {
        List,
        Map,
        Saved;

        val labelRes: Int
            get() = when (this) {
                List -> R.string.nearby_toolbar_list_label
                Map -> R.string.nearby_toolbar_map_label
                Saved -> R.string.nearby_tab_saved_label
            }

        /**
         * Screen event logged when the user selects this page's tab.
         */
        val screenEvent: AnalyticsEvent
            get() = when (this) {
                List -> AnalyticsEvent.ScreenNearbyList
                Map -> AnalyticsEvent.ScreenNearbyMap
                Saved -> AnalyticsEvent.ScreenNearbySaved
            }
    }

    /**
     * Adapter instantiated and bound to view pager
     */
    private inner class NearbyTabsAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Builds a fresh fragment each time the pager asks. Pages created after update() therefore
         * receive the current feedProvider.
         */
        override fun getItem(position: Int): Fragment = createFragment(tabs[position])

        override fun getCount(): Int = tabs.size

        override fun getItemPosition(`object`: Any): Int = 0

        override fun getPageTitle(position: Int): CharSequence {
            //generate title based on item position
            return getString(tabs[position].labelRes)
        }

    }

    //region utility functions

    /**
     * This is a common place to determine if search is allowed
     */
    private fun canSearch(): Boolean {
        // Search needs both internet permission and active location services. Either one failing
        // returns false.
        return isInternetAllowed() &&
                AppRegistry.instance.locationServicesStatus == ConnectivityState.Active
    }

    /**
     * Create FeedSource
     */
    private fun createLocationParams(latLng: LatLng): FeedSource.Nearby {
        return FeedSource.Nearby(latLng)
    }

    /**
     * Instantiate provider
     */
    private fun createFeedProvider(): ExploreFeedProvider {
        // When the recorder has no fix yet, the initial feed is built for a fixed fallback point.
        // update() replaces it later.
        val latLng = RideRecorder.lastLocation?.let {
            it.toLatLng()
        } ?: LatLng(43.0, -79.0)
        return ExploreFeedProvider(createLocationParams(latLng), feedSettings)
    }

    /**
     * List and Map share the same feedProvider instance; Saved does not use it. The else branch is
     * reached only for Map.
     */
    private fun createFragment(tab: NearbyTab): Fragment {
        return when (tab) {
            NearbyTab.Saved -> SavedNearbyFeed()
            NearbyTab.List -> {
                RefreshableFeedFragment.newInstance(
                    feedProvider,
                    feedFilter,
                )
            }
            else -> {
                NearbyMapFragment().apply {
                    setProvider(feedProvider)
                }
            }
        }
    }

    /**
     * A null location changes nothing but clears the search text. A non-null one becomes the
     * current location and rebuilds the feed around it.
     */
    private fun update(latLng: LatLng?) {
        if (latLng != null) {
            currentLatLng = latLng
            // Setting the adapter again makes the pager recreate its pages, which picks up the new
            // provider. It also resets the pager to the first page, so the saved index is restored
            // afterwards: for example, a user on Map (index 1) stays on Map.
            val currentIndex = viewpager.currentItem
            // update the feed
            feedProvider = ExploreFeedProvider(
                createLocationParams(latLng),
                feedSettings
            )
            // reset the adapter
            viewpager.adapter = adapter
            // re-assign index to preserve user selection
            viewpager.currentItem = currentIndex

            // get the address
            latLng.reverseGeocode(this).continueWith {
                // If geocoding fails, the search field keeps its previous text; the location
                // itself has already changed.
                if (it.exception == null) {
                    val result = it.result as LocationDto
                    autocompleteView.setText(result.userFriendlyLocation, false)
                }
            }
            // Tells other subscribers on the default EventBus that the location changed.
            EventBus.getDefault()
                .post(LocationChangedEvent(latLng))
        } else {
            autocompleteView.setText("", false)
        }
    }

    private val placePickerListener = object : PlacePickerView.PlaceSelectionListener {
        // Hides the keyboard before the pages are rebuilt, then logs the picked coordinates as a
        // search tap.
        override fun onPlaceSelected(place: LatLng) {
            KeyboardUtils.hideKeyboard(this@NearbyActivity)
            update(place)
            // capture the user generating the change
            val params = JSONObject()
            params.put("coords", place.toString())

            EventLogger(AnalyticsEvent.ScreenNearby.eventName)
                .logEvent(AnalyticsEvent.TapSearchButton, params)
        }
    }

    //endregion

    // Open the MySpin nearby screen and close this one
    override fun connectMySpin() {
        MySpinNearby.start(this)
        finish()
    }


    /**
     * Order matters here. The header and pager are built first, then the location check, then the
     * search field, and finally the initial update, which needs autocompleteView to exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nearby)

        // prepare header
        header = findViewById(R.id.header)
        header.title = getString(R.string.nearby)

        // The header button logs a create-post tap tagged with the Place content type, then opens
        // the compose screen.
        val action = {
            val params = JSONObject()
            params.put("ctype", ContentType.Place.apiName)
            EventLogger(
                AnalyticsEvent.ScreenNearby.eventName
            ).logEvent(AnalyticsEvent.TapCreatePost, params)
            ComposeActivity.start(this)
        }
        header.buttonRightAction = (
            Header.HeaderActionButton(
                R.drawable.ic_outline_add_location_24,
                action
            )
        )

        // location view
        myLocation = findViewById(R.id.my_location)
        myLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no recorded fix, the button does nothing.
                RideRecorder.lastLocation?.let { loc ->
                    update(loc.toLatLng())
                }

            }
        })

        // set up view pager/tabs
        viewpager = findViewById(R.id.viewpager)

        // default state for pager
        viewpager.setCurrentItem(NearbyTab.List.ordinal, true)
        // With the limit equal to the tab count (3), all pages stay alive while the user swipes
        // between them.
        viewpager.offscreenPageLimit = tabs.size

        // set up the pager adapter
        adapter = NearbyTabsAdapter(supportFragmentManager)
        // The same adapter instance is reattached in update() to force the pages to rebuild.
        viewpager.adapter = adapter

        // configure tab navigation
        val tabLayout: TabLayout = findViewById(R.id.tabs)
        tabLayout.setupWithViewPager(viewpager)
        // tabSelectedListener is declared further down but is already initialized, because
        // property initializers run during construction.
        tabLayout.addOnTabSelectedListener(tabSelectedListener)

        // Without active location services the user sees an error, and the pages keep the provider
        // built at construction.
        if (AppRegistry.instance.locationServicesStatus != ConnectivityState.Active) {
            showLocationNotAccessibleErrorMessage()
            return
        }

        // build the search field
        placesClient = Places.createClient(this)

        // Center for the autocomplete bias bounds, falling back to 0,0 when there is no fix.
        val latLng =
            RideRecorder.lastLocation?.let { it.toLatLng() }
                ?: LatLng(0.0, 0.0)
        // The adapter, client, listener and bounds are all handed to the picker, which calls
        // placePickerListener when a place is chosen.
        placeAdapter = PlaceAutocompleteAdapter(this)
        autocompleteView = findViewById(R.id.autocomplete_places)
        autocompleteView.setPlaceAdapter(
            placeAdapter, placesClient, placePickerListener,
            latLng.toBoundsWithPadding(defaultRadius)
        )

        // default location
        update(
            RideRecorder.lastLocation?.let {
                it.toLatLng()
            }
        )


    }

    /**
     * The orientation lock applies only while the screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        //unlock orientation when leaving
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    /**
     * Portrait is locked on every resume and released again in onPause.
     */
    override fun onResume() {
        super.onResume()
        //lock orientation to portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        canSearch()
        // analytics
        Analytics.trackScreen(
            ScreenEvent(),
            AnalyticsEvent.ScreenNearby
        )
    }

    /**
     * Shows the shared alert dialog with the internet-required message.
     */
    override fun showInternetErrorMessage() {
        //display if no internet connection
        val internetAlert =
            this.getString(R.string.global_internet_needed_info_dialog)
        showCommonAlert(internetAlert)
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // not used
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // not used
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                // Throws IllegalArgumentException if a tab position has no matching enum entry.
                // The check only holds while the tabs list and the enum have the same size and
                // order.
                require(it.position < NearbyTab.values().size)
                val event = NearbyTab.values()[it.position].screenEvent
                Analytics.trackScreen(
                    ScreenEvent(),
                    event
                )
            }
        }

    }

}
