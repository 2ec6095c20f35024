package com.seltezo.esrandroid.nearby.views

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.FeedListener
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel as FeedItem
import com.seltezo.esrandroid.mapping.model.mapItems
import feed.FeedSource
import com.seltezo.esrandroid.goride.components.MapCardInfoWindow
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class NearbyMapFragment : Fragment() {
    // The map
    private lateinit var mapFrag: SupportMapFragment

    // The result card
    private lateinit var mapCard: MapCardInfoWindow

    // The panel containing the paging & filter buttons
    private lateinit var bottomContainer: FrameLayout

    // The paging & filter controls
    private lateinit var previousButton: TextView
    private lateinit var filterButton: TextView
    private lateinit var nextButton: TextView

    // The provider holding the feed state
    private lateinit var feedProvider: ExploreFeedProvider

    // The GoogleMap
    private var map: GoogleMap? = null

    // The location marker
    private var locationMarker: Marker? = null

    // The overlay currently shown, removed when the selection is cleared
    private var selectionOverlay: Marker? = null

    // View cache, cleared when the view is destroyed
    private var cache: HashMap<Any, Any>? = null

    // The padding between the map bounds and the edge of the fragment used when fitting markers to the map
    private val mapPadding = 80

    // Markers & feed items by map item id
    private val markers = HashMap<Int, Marker>()
    private val feedItems = HashMap<Int, FeedItem>()

    private val dismissAction: () -> Unit = {
        setSelectedItem(null)
        showAllMarkers()
    }

    private val cardListener = object: MapCardInfoWindow.MapCardListener {
        override fun onDismiss() {
            setSelectedItem(null)
            showAllMarkers()
        }

        override fun onVisibilityChanged(visible: Boolean) {}
    }

    private fun showItems(list: ArrayList<FeedItem>) {
        // Add markers to the map based on a feed result
        if (map == null) return

        // Clear existing markers
        val locationPosition = locationMarker?.position
        map!!.clear()
        locationMarker = null
        locationPosition?.let { showLocation(it) }
        markers.forEach {
            it.value.remove()
        }
        markers.clear()
        feedItems.clear()

        // Transform list items with a map config to markers
        list.forEach { item ->
            item.mapItems()?.let { config ->
                config.firstOrNull()?.let { source ->
                    // Get the marker for a feed item from the map configuration source & store it in a
                    // map for reference
                    markers[source.id()] = source.addToMap(map!!, requireContext()).marker()
                    // markers and feedItems share the source id as key, which lets a marker click
                    // find its feed item; a repeated id replaces the earlier entry in both maps.
                    feedItems[source.id()] = item
                }
            }
        }

        // Show or hide the next & previous buttons
        previousButton.visibility = if (feedProvider.pagination.isFirstPage) View.GONE else View.VISIBLE
        nextButton.visibility = if (feedProvider.pagination.isLastPage) View.GONE else View.VISIBLE

        // Move the map to contain the markers
        fitMapToMarkers()
    }

    private fun clearMarkers() {
        markers.forEach { item ->
            item.value.remove()
        }
        // Clearing the selection runs before the maps are emptied, so the camera is fitted to the
        // markers still held.
        setSelectedItem(null)
        markers.clear()
        feedItems.clear()
    }

    private fun fitMapToMarkers() {
        // Update the map to make sure all markers are visible
        if (map == null) return
        if (markers.isEmpty()) return

        // LatLngBounds.Builder.build throws IllegalStateException when no point was included, so
        // fitting needs at least one marker.
        val builder = LatLngBounds.builder()

        markers.forEach { item ->
            builder.include(item.value.position)
        }

        // The padding is in pixels, keeping 80px between the outermost markers and the map edge.
        map!!.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), mapPadding))
    }

    private val markerClickListener = object: GoogleMap.OnMarkerClickListener {
        override fun onMarkerClick(marker: Marker): Boolean {
            markers.forEach {
                if (it.value == marker) {
                    // Deselect the other markers
                    deselectMarkersExcept(it.key)

                    // Display the info card
                    setSelectedItem(feedItems[it.key])
                    // Returning true consumes the click so the map's default marker handling does
                    // not also run for a feed marker.
                    return true
                }
            }

            // Markers not held in the markers map, such as the location marker, fall through to
            // the map's default click handling.
            return false
        }
    }

    private fun deselectMarkersExcept(i: Int) {
        markers.forEach {
            if (it.key != i) {
                it.value.isVisible = false
            }
        }
    }

    private fun setBottomPanelVisible(value: Boolean) {
        // True hides the panel and false shows it: page requests pass true, and every listener
        // result passes false to bring it back.
        bottomContainer.visibility = if(value) View.GONE else View.VISIBLE
    }

    private fun setSelectedItem(item: FeedItem?) {
        // The card and the bottom panel are never visible together.
        mapCard.visibility = if (item == null) View.GONE else View.VISIBLE
        bottomContainer.visibility = if (item == null) View.VISIBLE else View.GONE

        if (item != null) {
            map?.let {
                mapCard.feedItemViewModel = item

                // If the feed item has a place associated with it, zoom onto the place
                item.mapItems()?.let { config ->
                    config.firstOrNull()?.zoomTo(it, 15f, requireContext())
                }
            }
        }

        // Clear selection state if not an item selection action
        else {
            setSelectionOverlay(null)
            showAllMarkers()
            fitMapToMarkers()
        }
    }

    /**
     * Only a null argument removes the previous overlay from the map; a non-null one just replaces
     * the stored reference.
     */
    private fun setSelectionOverlay(overlay: Marker?) {
        // Hide & remove the previous overlay when clearing it
        if (overlay == null) {
            selectionOverlay?.isVisible = false
            selectionOverlay?.remove()
        }

        selectionOverlay = overlay
    }

    private fun showLocation(location: LatLng) {
        // Show the location marker
        locationMarker?.let {
            // Re-use the location marker
            it.setPosition(location)
        } ?: run {
            // Create a new location marker
            val marker = MarkerOptions()
            marker.position(location)
            marker.anchor(0.5f, 0.5f)
            marker.icon(BitmapDescriptorFactory.fromResource(com.seltezo.esrandroid.R.drawable.map_location_icon))
            locationMarker = map?.addMarker(marker)
        }
    }

    private fun showAllMarkers() {
        markers.forEach {
           it.value.isVisible = true
        }
    }

    private val mapReadyCallback = object: OnMapReadyCallback {
        override fun onMapReady(googleMap: GoogleMap) {
            // googleMap may be null; map then stays null and showItems and fitMapToMarkers return
            // without drawing.
            map = googleMap

            feedProvider.feedSource.let { state ->
                if (state is FeedSource.Nearby) {
                    // Show the user's location
                    locationMarker?.remove()

                    // Create a new location marker
                    val marker = MarkerOptions()
                    marker.position(state.latLng)
                    marker.anchor(0.5f, 0.5f)
                    marker.icon(BitmapDescriptorFactory.fromResource(com.seltezo.esrandroid.R.drawable.map_location_icon))
                    locationMarker = map?.addMarker(marker)
                }
            }

            // setProvider can run before the map is ready, when showItems draws nothing, so the
            // current items are drawn again here once the map exists.
            if (feedProvider.currentItems().isNotEmpty()) {
                // Show the current provider items on the map
                showItems(feedProvider.currentItems())
            }

            // The card's dismiss action is set only after the map is ready, as it refits the map
            // to the markers.
            mapCard.dismiss = dismissAction

            map?.setOnMarkerClickListener(markerClickListener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nearby_feed_map, container, false)
    }

    override fun onPause() {
        super.onPause()

        // Allow the screen to rotate & stop listening to feed updates
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        // The provider may never have been set, because onResume redirects to the hub in that
        // case.
        if (this::feedProvider.isInitialized) {
            feedProvider.removeObserver(feedListener)
        }
    }

    override fun onResume() {
        super.onResume()

        // Without a provider, return to the hub
        if (!this::feedProvider.isInitialized) {
            // setProvider must be called before resume; otherwise the hub opens on the GoRide tab
            // and the listener and portrait lock are skipped.
            startActivity(HubActivity.hubIntent(requireContext(), HubActivity.Tab.GoRide))
            return
        }

        // Disable screen rotation and start listening to feed updates
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        feedProvider.addObserver(feedListener)
    }

    // Listens to feed updates
    private val feedListener = object: FeedListener {
        override fun onError(e: Exception) {
            // The feed failed to load - clear the markers
            clearMarkers()
            setBottomPanelVisible(false)
        }

        override fun onItemsLoaded(pagination: ExploreFeedProvider.Pagination, items: ArrayList<FeedItem>) {
            showItems(items)
            setBottomPanelVisible(false)
        }

        override fun onEmpty() {
            // The feed returned empty - clear the markers
            clearMarkers()
            setBottomPanelVisible(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a provider, return to the hub
        if (!this::feedProvider.isInitialized) {
            // setProvider must be called before the view is created; returning here leaves the
            // map, card and paging controls unassigned.
            startActivity(HubActivity.hubIntent(requireContext(), HubActivity.Tab.GoRide))
            return
        }

        // Setup map
        mapFrag = childFragmentManager.findFragmentById(com.seltezo.esrandroid.R.id.nearby_map) as SupportMapFragment
        mapFrag.getMapAsync(mapReadyCallback)

        // Item card
        mapCard = view.findViewById(R.id.content_card)
        mapCard.listener = cardListener

        // Bottom panel
        bottomContainer = view.findViewById(R.id.bottom_panel)

        // Paging & filter controls
        previousButton = view.findViewById(R.id.previous_page)
        previousButton.setOnClickListener {
            // The panel stays hidden until the listener reports the new page, an error or an empty
            // result.
            feedProvider.previousPage()
            setBottomPanelVisible(true)
        }

        filterButton = view.findViewById(R.id.feed_filter)
        // No action for the filter button
        filterButton.setOnClickListener { }

        nextButton = view.findViewById(R.id.next_page)
        nextButton.setOnClickListener {
            feedProvider.loadNextPage()
            setBottomPanelVisible(true)
        }
    }

    /**
     * Called before the view exists, map is still null, so showLocation adds no marker and
     * showItems draws nothing; onMapReady repeats both.
     */
    fun setProvider(provider: ExploreFeedProvider) {
        // Save the provider
        feedProvider = provider

        // Start listening to updates
        feedProvider.addObserver(feedListener)

        feedProvider.feedSource.let { state ->
            if (state is FeedSource.Nearby) {
                // Show the user's location
                showLocation(state.latLng)
            }
        }

        if (feedProvider.currentItems().isNotEmpty()) {
            // Show the current provider items on the map
            showItems(feedProvider.currentItems())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearCache()
    }

    fun clearCache() {
        cache?.clear()
    }
}
