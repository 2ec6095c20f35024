/*
 * Shows a map of nearby feed content beside a scrolling results list, with a place picker to
 * search around another spot. Each search swaps in a new ExploreFeedProvider and a fresh results
 * fragment, and its loaded pages feed both feedItems and the cluster manager. The map arrives
 * asynchronously through mapReadyCallback, so the map and contentClusterManager fields exist only
 * after setupMap has run. Tapping a marker or list card hides all markers, draws that item's
 * overlays, saves the camera and opens a bottom sheet; closing the sheet restores the camera and
 * markers.
 */
package com.seltezo.esrandroid.nearby.views

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.FeedObserver
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import com.seltezo.esrandroid.content.api.dto.LocationDto
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.content.views.ContentBottomSheetFragment
import com.seltezo.esrandroid.content.views.RefreshableFeedFragment
import com.seltezo.esrandroid.core.views.Side
import com.seltezo.esrandroid.core.views.ViewConstraint
import com.seltezo.esrandroid.features.hendrix.view.locationpicker.PlacePickerView
import com.seltezo.esrandroid.goride.enumerations.MappableType
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.NearbyBinding
import feed.FeedSource
import feed.Paging
import javax.inject.Inject
import org.json.JSONObject
import map.annotations.OverlayGroup
import places.PlaceAutocompleteAdapter
import app.contact.PrineVelManager
import com.google.android.gms.tasks.Task
import app.teldalia.vm.TrackingViewModel
import app.util.distanceMeters
import app.util.KeyboardUtils
import app.util.reverseGeocode
import app.util.toBoundsWithPadding
import app.util.toLatLng

@AndroidEntryPoint
class NearbyFragment : Hilt_NearbyFragment() {

    companion object {
        /**
         * The "lat" and "lng" keys written here are the ones getInitialLocation reads back.
         */
        fun newInstance(latLng: LatLng) = NearbyFragment().apply {
            arguments = bundleOf("lat" to latLng.latitude, "lng" to latLng.longitude)
        }
    }

    @Inject
    lateinit var locationViewModel: TrackingViewModel

    private var _binding: NearbyBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this getter throws.
     */
    private val binding: NearbyBinding get() = _binding!!
    private lateinit var mapFrag: SupportMapFragment
    private lateinit var map: GoogleMap
    /**
     * Camera saved by updateCamera before a content sheet moves the map, so that closing the sheet
     * can return to it.
     */
    private var lastCamera: CameraPosition? = null
    private lateinit var contentClusterManager: ClusterManager<Mappable>
    private lateinit var resultsFragment: RefreshableFeedFragment
    private lateinit var placeAdapter: PlaceAutocompleteAdapter
    private var openAnnotation: OverlayGroup? = null
    private var searchLocation: LatLng? = null
    private val defaultZoom = 12f
    private val searchRadius = 1.0
    /**
     * Threshold for updateRedoVisibility: the redo button shows once the camera target is at least
     * this distance from searchLocation.
     */
    private val redoSearchDistance = 180000.0f
    /**
     * Accumulates every page of the current search, keyed by item id, so showContent can find an
     * item by the id in its mappable's Content type.
     */
    private val feedItems = mutableMapOf<Int, FeedItemViewModel>()
    private val pagingConfig = Paging.Endless(20)
    private var contentSheet: BottomSheetDialogFragment? = null

    private val feedListConfig = FeedAdapter.CardConfig(
        storyCardStyle = FeedAdapter.StoryCardStyle.NearbyList,
        userCardStyle = FeedAdapter.UserCardStyle.Follow,
        hideUserCell = true,
        itemClicked = {
            it.mappable?.let { item -> showContent(item) }
        }
    )

    private lateinit var placesClient: PlacesClient
    private val cameraIdleListener = GoogleMap.OnCameraIdleListener { updateRedoVisibility() }
    private val markerItemClickListener =
        ClusterManager.OnClusterItemClickListener<Mappable> { onItemClick(it) }
    private val clusterClickListener =
        ClusterManager.OnClusterClickListener<Mappable> { zoomToCluster(it) }

    @SuppressLint("MissingPermission")
    private val mapReadyCallback = OnMapReadyCallback { setupMap(it) }
    private val feedListener = object : FeedObserver {
        override fun onItemsLoaded(
            pagination: ExploreFeedProvider.Pagination,
            items: ArrayList<FeedItemViewModel>
        ) {
            // Reclusters only after the camera has finished fitting the new bounds; onCancel does
            // nothing.
            val callback = object : GoogleMap.CancelableCallback {
                override fun onCancel() {}

                override fun onFinish() {
                    contentClusterManager.cluster()
                }
            }
            // A first page means a new search or refresh, so earlier items and markers are dropped
            // before this page is added.
            if (pagination.isFirstPage) {
                feedItems.clear()
                requireActivity().runOnUiThread {
                    contentClusterManager.clearItems()
                }
            }
            val bounds = LatLngBounds.builder()
            feedItems.putAll(items.map { it.id to it })
            var hasPoints = false
            // Bounds are built from the markers of all accumulated items, not just this page, so
            // the camera fits everything loaded so far.
            feedItems.filter { it.value.mappable != null }.forEach {
                it.value.mappable?.getMarkers()?.forEach { descriptor ->
                    bounds.include(descriptor.latLng)
                    hasPoints = true
                }
            }
            // Only this page's mappables are added, since earlier pages are already in the cluster
            // manager.
            contentClusterManager.addItems(items.mapNotNull { it.mappable })
            // LatLngBounds.Builder.build() throws when nothing was included, so the camera only
            // moves when at least one marker point exists.
            if (hasPoints) {
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80), callback)
            } else {
                contentClusterManager.cluster()
            }
        }

        override fun onEmpty() {
        }

        override fun onError(e: Exception) {

        }
    }

    /**
     * Built from a recorded location when the fragment is constructed; searchLocation replaces it
     * for each new search.
     */
    private var feedProvider: ExploreFeedProvider = createFeedProvider()
    private val placeSelectListener = object : PlacePickerView.PlaceSelectionListener {
        override fun onPlaceSelected(latLng: LatLng) {
            KeyboardUtils.hideKeyboard(requireActivity())
            searchLocation(latLng)
            val props = JSONObject()
            props.put("coords", latLng.toString())
            // Logs the picked coordinates as a string under "coords".
            ActionEvent(AnalyticsEventName.ScreenNearby.amplitude).track(AnalyticsEventName.TapSearchButton, props)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return NearbyBinding.inflate(inflater, container, false).also { _binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private class ClusterRenderer(
        private val context: Context, map: GoogleMap, clusterManager: ClusterManager<Mappable>
    ) : DefaultClusterRenderer<Mappable>(context, map, clusterManager) {

        /**
         * Renders as a cluster only when it holds more than one item
         */
        override fun shouldRenderAsCluster(cluster: Cluster<Mappable>): Boolean {
            return cluster.size > 1
        }

        override fun onBeforeClusterItemRendered(
            item: Mappable, markerOptions: MarkerOptions
        ) {
            // The marker's icon and title come from the item's own info-window data.
            val info = item.getInfoWindow(context)
            markerOptions.icon(info.icon)
            markerOptions.title(info.title)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        placesClient = Places.createClient(requireContext())
        placeAdapter = PlaceAutocompleteAdapter(requireContext())
        // The place picker's suggestions are limited to bounds around the last known location,
        // padded by searchRadius.
        val location = locationViewModel.lastLocationFlow().value.toLatLng()
        binding.placePicker.setPlaceAdapter(
            placeAdapter,
            placesClient,
            placeSelectListener,
            location.toBoundsWithPadding(searchRadius)
        )
        mapFrag =
            childFragmentManager.findFragmentById(binding.map.id) as SupportMapFragment
        // The map callback runs later, so searchLocation below can run before map and
        // contentClusterManager are ready; setupMap covers this by moving to searchLocation
        // itself.
        mapFrag.getMapAsync(mapReadyCallback)
        // A location passed through newInstance wins; otherwise the search starts at the last
        // known location.
        searchLocation(getInitialLocation() ?: locationViewModel.lastLocationFlow().value.toLatLng())
        binding.closeButton.setOnClickListener { onBackClick(it) }
        binding.myLocation.setOnClickListener { onLocateClick(it) }
        binding.redoSearch.setOnClickListener { onRedoSearchClick(it) }
    }

    private fun getInitialLocation(): LatLng? {
        // Returns null only when there is no arguments bundle; a bundle without these keys yields
        // 0.0 from getDouble.
        val lat = arguments?.getDouble("lat") ?: return null
        val lng = arguments?.getDouble("lng") ?: return null
        return LatLng(lat, lng)
    }

    private fun updateRedoVisibility() {
        onZoomChanged(map.cameraPosition.zoom)
        // Offer a new search once the camera has moved far enough from the last searched spot
        searchLocation?.let {  location ->
            val distance = location.distanceMeters(map.cameraPosition.target)
            // Worked example: a target 200,000 m from the last search is not below 180,000, so the
            // button becomes VISIBLE; at 50,000 m it is GONE.
            binding.redoSearch.visibility = if (distance < redoSearchDistance) View.GONE else View.VISIBLE
        }
    }

    private fun setupMap(map: GoogleMap) {
        this.map = map
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style))
        map.setOnCameraIdleListener(cameraIdleListener)
        // Showing the location layer needs location permission, which is why the callback carries
        // the MissingPermission suppression.
        map.isMyLocationEnabled = true
        map.uiSettings.isMyLocationButtonEnabled = false
        contentClusterManager = ClusterManager(requireContext(), map)
        contentClusterManager.renderer = ClusterRenderer(requireContext(), map, contentClusterManager)
        setupClusterManager()
        // Brings the camera to a search made before the map was ready, at defaultZoom.
        searchLocation?.let {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, defaultZoom))
        }
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    private fun onLocateClick(view: View) {
        // Despite the helper's name, the camera jumps to the last known location without
        // animating.
        val cameraUpdate = CameraUpdateFactory.newLatLng(locationViewModel.lastLocationFlow().value.toLatLng())
        activity?.runOnUiThread {
            animateToLocation(cameraUpdate)
        }
    }

    private fun animateToLocation(cameraUpdate: CameraUpdate) {
        map.moveCamera(cameraUpdate)
    }

    private fun onRedoSearchClick(view: View) {
        // Searches around the current camera center, which also resets the distance
        // updateRedoVisibility measures from.
        searchLocation(map.cameraPosition.target)
    }

    private fun setupClusterManager() {
        contentClusterManager.setOnClusterItemClickListener(markerItemClickListener)
        contentClusterManager.setOnClusterClickListener(clusterClickListener)
        contentClusterManager.setOnClusterItemInfoWindowClickListener {
            onMarkerSelected(it)
        }
        // Marker taps go to the cluster manager, which passes them on to the item and cluster
        // listeners registered above.
        map.setOnMarkerClickListener(contentClusterManager)
    }

    private fun onMarkerSelected(mappable: Mappable) {

    }

    /**
     * Dismisses any open sheet first, so at most one content sheet is shown; passing null only
     * dismisses and clears the reference.
     */
    private fun showContentSheet(dialog: BottomSheetDialogFragment?) {
        try {
            contentSheet?.dismiss()
        } catch (ex: Exception) {

        }
        dialog?.show(
            parentFragmentManager,
            "content_sheet"
        )
        contentSheet = dialog
    }

    private fun replaceAnnotation(annotation: OverlayGroup?) {
        // The previous item's overlays are removed from the map before the new group is stored.
        openAnnotation?.clearOverlays()
        openAnnotation = annotation
    }

    /**
     * A non-null position is saved for later. Null restores the saved position and then clears it.
     * Example: showContent saves the current view, and the sheet's onClosed passes null to jump
     * back.
     */
    private fun updateCamera(newCamera: CameraPosition?) {
        if (newCamera == null) {
            val last = lastCamera
            if (last != null) {
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(last)
                activity?.runOnUiThread {
                    animateCamera(cameraUpdate)
                }
            }
        }
        lastCamera = newCamera
    }

    private fun createFeedProvider(): ExploreFeedProvider {
        val location = PrineVelManager.getRecordingState().lastLocationFlow().value.toLatLng()
        return ExploreFeedProvider(newFeedRequest(location), pagingConfig)
    }

    private fun newFeedRequest(location: LatLng): FeedSource.Nearby {
        return FeedSource.Nearby(location)
    }

    private fun searchLocation(location: LatLng?) {
        searchLocation = location
        if (location == null) return
        try {
            feedProvider.removeObserver(feedListener)
        } catch (e: Exception) {

        }
        // A new provider and observer for each search; the old observer is removed first so stale
        // pages stop reaching feedListener.
        feedProvider = ExploreFeedProvider(newFeedRequest(location), pagingConfig)
        feedProvider.addObserver(feedListener)
        resultsFragment = RefreshableFeedFragment.newInstance(feedProvider, feedListConfig)
        // commitNow swaps the list in at once, and the tag includes the location.
        childFragmentManager.beginTransaction().replace(binding.resultsList.id, resultsFragment, "results_for_$location").commitNow()
        // Reverse geocoding finishes later and writes the readable place name into the picker.
        location.reverseGeocode(requireContext()).addOnCompleteListener { applyLocationText(it) }
    }

    private fun applyLocationText(task: Task<*>) {
        if (task.exception != null) {
            return
        }
        // Uses _binding rather than binding, so a result arriving after onDestroyView is ignored
        // instead of throwing.
        _binding?.placePicker?.setText((task.result as LocationDto).userFriendlyLocation, false)
    }

    /**
     * Starts at 11, so the first idle camera at zoom 12 counts as a change and reclusters.
     */
    private var currentZoom = 11f

    private fun onZoomChanged(zoom: Float) {
        // Only whole zoom levels count: 11.4 to 11.9 keeps the clusters, while 11.9 to 12.1
        // reclusters.
        if (currentZoom.toInt() != zoom.toInt()) {
            contentClusterManager.cluster()
        }
        currentZoom = zoom
    }

    private fun showContent(mappable: Mappable) {
        // Only Content-type mappables whose feed item is already loaded open a sheet; anything
        // else is ignored.
        val mappableType = mappable.getType() as? MappableType.Content ?: return
        val item = feedItems[mappableType.id] ?: return
        // Saves the view before the camera moves so closing the sheet can restore it.
        updateCamera(map.cameraPosition)
        requireActivity().runOnUiThread {
            highlightItem(mappable)
        }
        // Items with bounds, such as paths, are fitted with 80 px padding; single points are
        // centered at defaultZoom.
        val cameraUpdate = mappable.getBounds()?.let {
            CameraUpdateFactory.newLatLngBounds(it, 80)
        } ?: CameraUpdateFactory.newLatLngZoom(mappable.position, defaultZoom)
        map.moveCamera(cameraUpdate)
        val contentFragment = ContentBottomSheetFragment().apply {
            setStory(item)
            // The sheet closes only through its own close action, which runs onClosed below.
            closeOnTouchOutside = false
            viewConstraint = ViewConstraint(0.50, 0.55, Side.Left)
            // Undoes what showContent did: drops the sheet reference, restores the saved camera
            // and shows the markers again.
            onClosed = {
                showContentSheet(null)
                updateCamera(null)
                requireActivity().runOnUiThread {
                    clearSelection()
                }
            }
        }
        showContentSheet(contentFragment)
    }

    private fun clearSelection() {
        replaceAnnotation(null)
        // Reverses highlightItem by showing every item and cluster marker again, then reclusters.
        contentClusterManager.markerCollection.markers.forEach {
            it.isVisible = true
        }
        contentClusterManager.clusterMarkerCollection.markers.forEach {
            it.isVisible = true
        }
        contentClusterManager.cluster()
    }

    private fun highlightItem(mappable: Mappable) {
        contentClusterManager.markerCollection.markers.forEach {
            it.isVisible = false
        }
        contentClusterManager.clusterMarkerCollection.markers.forEach {
            it.isVisible = false
        }
        // Items with a path get full overlays and others get marker overlays; both are tracked
        // through replaceAnnotation so clearSelection can remove them.
        val group = if (mappable.hasPath()) {
            mappable.buildOverlays(requireContext(), map = map)
        }
        else {
            mappable.addMarkerOverlays(requireContext(), map = map)
        }
        replaceAnnotation(group)
    }

    private fun zoomToCluster(cluster: Cluster<Mappable>): Boolean {
        val bounds = LatLngBounds.builder()
        cluster.items.forEach {
            bounds.include(it.position)
        }
        val clusterBounds = bounds.build()
        try {
            // newLatLngBounds with padding can throw before the map has been laid out, so a
            // failure leaves the camera where it is.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(clusterBounds, 100))
        }
        catch (ex: Exception) {
            ex.message
        }
        // Returning true consumes the tap, so the map skips its default marker-click behavior.
        return true
    }

    private fun onItemClick(mappable: Mappable): Boolean {
        showContent(mappable)
        // Consumes the tap so the map does not center on the marker or open its info window.
        return true
    }

    /**
     * Despite its name, this moves the camera instantly, with no animation.
     */
    private fun animateCamera(cameraUpdate: CameraUpdate) {
        map.moveCamera(cameraUpdate)
    }
}
