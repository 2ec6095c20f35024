/*
 * Shows the current location, the recorded ride track and the bookmark, group member, challenge
 * and expanded-route overlays on a myspin map view. Nothing is drawn until the map reports it has
 * loaded: onMapReady sets mapLoaded, reads the current recording state and location from the
 * injected view models, and draws any overlay collection that is still empty. onResume starts
 * coroutines that collect recording state and location and registers listeners on the app-wide
 * managers, and each listener rebuilds its whole overlay set; onPause cancels and unregisters all
 * of them, so the two calls must stay paired.
 */
package com.seltezo.esrandroid.myspin.components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.SparseArray
import androidx.lifecycle.viewModelScope
import app.context.AppRegistry
import app.contact.RecordingState
import app.contact.PrineVelManager
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.gaming.GamingService
import app.dalritec.GalraNorDomain
import app.dalritec.GalraNorMemberListener
import app.listeners.ChallengeListener
import app.galranor.model.asMappable as toMappable
import app.util.toLatLng
import app.util.toMySpinLatLng as toMySpinLatLng
import com.bosch.myspin.serversdk.maps.MySpinBitmapDescriptorFactory
import com.bosch.myspin.serversdk.maps.MySpinCameraUpdateFactory
import com.bosch.myspin.serversdk.maps.MySpinLatLng
import com.bosch.myspin.serversdk.maps.MySpinMapView
import com.bosch.myspin.serversdk.maps.MySpinMarker
import com.bosch.myspin.serversdk.maps.MySpinMarkerOptions
import com.bosch.myspin.serversdk.maps.MySpinPolyline
import com.bosch.myspin.serversdk.maps.MySpinPolylineOptions
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.bookmarks.BookmarkManager
import com.seltezo.esrandroid.bookmarks.ExpandedRouteManager
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.goride.enumerations.MappableType
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.GameV2
import com.google.android.gms.maps.model.LatLng
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import map.annotations.MapOverlayGroup

@AndroidEntryPoint
class CustomMySpinMap : Hilt_CustomMySpinMap {

    @Inject
    lateinit var locationViewModel: TrackingViewModel
    @Inject
    lateinit var ridingDataViewModel: RidingDataViewModel
    /**
     * Game managers currently observed; replaced on each gameManagersChanged and null until the
     * first one, in which case onResume and onPause skip them.
     */
    private var gameManagers: List<GameManager>? = null

    private var currentLocationMarker: MySpinMarker? = null
    private var currentLocation: LatLng? = null
    /**
     * Last point fed into the recorded track; each new distinct point is joined to it by a
     * two-point segment, and null means the next point only starts the track.
     */
    private var currentRidePoint: MySpinLatLng? = null
    private var expandedRouteOverlay: MapOverlayGroup? = null
    /**
     * Gate for drawing: addRecordingSegment and setCurrentLocation do nothing while false, and
     * only onMapReady sets it.
     */
    private var mapLoaded: Boolean = false
    /**
     * Invoked at the end of each onMapReady, after drawing the overlays has been attempted.
     */
    var mapReady: (() -> Unit)? = null
    private var recordingMode: RecordingState = RecordingState.Stopped
    /**
     * Every polyline drawn for the track, kept so clearRecordingSegments can remove them from the
     * map.
     */
    private val recordingPolylines: ArrayList<MySpinPolyline> = ArrayList()
    /**
     * Bookmark overlays keyed by story id; the group member overlays below are keyed by member id,
     * and both are cleared and refilled on each rebuild.
     */
    private val bookmarkOverlays: SparseArray<MapOverlayGroup> = SparseArray()
    private val groupMemberOverlays: SparseArray<MapOverlayGroup> = SparseArray()
    /**
     * One overlay per challenge id, with insertion order kept; replaceChallengeOverlay removes the
     * previous overlay before storing the new one.
     */
    private val challengeOverlays: MutableMap<String, MapOverlayGroup> = LinkedHashMap()
    /**
     * Zoom used when centring on the location: 13 normally and 17 while recording, kept within 7
     * to 19 by setZoomLevel.
     */
    private var zoomLevel: Int = 13
    /**
     * Collectors started in onResume and cancelled in onPause; they run in the view models'
     * scopes, so cancelling them is what stops updates to this view.
     */
    private var recordingModeJob: Job? = null
    private var locationJob: Job? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    private val mapLoadedListener = MySpinMapView.OnMapLoadedListener {
        onMapReady()
    }

    private val galraNorListener = object: GalraNorMemberListener {
        // Only forwards the flag to GalraNorDomain and does not redraw here; rebuildGroupOverlays
        // draws nothing while the domain is hidden.
        override fun onVisibilityChanged(visible: Boolean) {
            GalraNorDomain.setVisible(visible)
        }

        // Any member change redraws every member overlay rather than patching the changed ones.
        override fun onMembersMoved(moved: List<GalraNorMemberDTO>) = rebuildGroupOverlays()
        override fun onMembersAdded(additions: List<GalraNorMemberDTO>) = rebuildGroupOverlays()
        override fun onMembersRemoved(removals: List<GalraNorMemberDTO>) = rebuildGroupOverlays()
    }

    private val expandedRouteListener = object: ExpandedRouteManager.ExpandedRouteListener {
        override fun onExpandedRouteCleared(mappable: Mappable) = setExpandedRoute(null)
        // The new route is drawn before setExpandedRoute removes the previous one, so the map
        // holds only the newest expanded route afterwards.
        override fun onExpandedRouteAdded(mappable: Mappable) = setExpandedRoute(
            mappable.addToSpinMap(map)
        )
    }

    private val bookmarkListener = object: BookmarkManager.BookmarkListener {
        // Every bookmark event, including a visibility change, rebuilds all bookmark overlays from
        // the manager.
        override fun onCountChanged(count: Int) = rebuildBookmarkOverlays()
        override fun onVisibilityChanged(visible: Boolean) = rebuildBookmarkOverlays()
        override fun onItemRemoved(removed: FeedItemViewModel) = rebuildBookmarkOverlays()
        override fun onItemAdded(model: FeedItemViewModel) = rebuildBookmarkOverlays()
    }

    private val gamingListener = object: GamingService.GamingServiceObserver {
        override fun gamesChanged(games: List<GameV2>) {}

        // Unsubscribes challengeListener from the old managers, stores the new ones, redraws all
        // challenge overlays and only then subscribes to the new managers, so a replaced manager
        // no longer reaches this view.
        override fun gameManagersChanged(gameManagers: Map<String, GameManager>) {
            this@CustomMySpinMap.gameManagers?.let { oldGameManagers ->
                for (manager in oldGameManagers) {
                    manager.removeObserver(this@CustomMySpinMap.challengeListener)
                }
            }
            this@CustomMySpinMap.gameManagers = gameManagers.values.toList()
            rebuildChallengeOverlays()
            this@CustomMySpinMap.gameManagers?.let { newGameManagers ->
                for (manager in newGameManagers) {
                    manager.addObserver(this@CustomMySpinMap.challengeListener)
                }
            }
        }
    }

    // refreshes the map overlays whenever challenges change
    private val challengeListener = object: ChallengeListener {
        override fun eligibilitiesChanged(
            gameManager: GameManager,
            eligibleChallenges: List<ChallengeV2Progress>
        ) {
            for (progress in eligibleChallenges) {
                // Challenges whose manager returns no mappable keep whatever overlay they already
                // have.
                gameManager.getMappable(progress.challengeId)?.let {
                    replaceChallengeOverlay(progress.challengeId, it)
                }
            }
        }
        override fun progressesChanged(
            gameManager: GameManager, challengeProgress: List<ChallengeV2Progress>
        ) {
            for (progress in challengeProgress) {
                gameManager.getMappable(progress.challengeId)?.let {
                    replaceChallengeOverlay(progress.challengeId, it)
                }
            }
        }

        override fun challengeWasFulfilled(
            gameManager: GameManager, fulfillment: ChallengeFulfillment
        ) {
            gameManager.getMappable(fulfillment.challengeId)?.let {
                replaceChallengeOverlay(fulfillment.challengeId, it)
            }
        }
    }

    private fun getBookmarkManager(): BookmarkManager = AppRegistry.bookmarkManager

    private fun getExpandedRouteManager(): ExpandedRouteManager = AppRegistry.expandedRouteManager

    private fun getGamingService(): GamingService = AppRegistry.gamingService

    /**
     * Draws one polyline through the given points in the recording colour, parsed from a string
     * resource, with width 10 at z-index 10, and keeps it in recordingPolylines; before the map
     * has loaded the points are dropped.
     */
    private fun addRecordingSegment(points: ArrayList<MySpinLatLng>) {
        if (!mapLoaded) return
        val options = MySpinPolylineOptions().apply {
            color(
                Color.parseColor(AppRegistry.getResources().getString(R.string.myspin_recording_polyline))
            )
            width(10f)
            visible(true)
            geodesic(true)
            zIndex(10f)
            addAll(points)
        }

        val segment = map.addPolyline(options)
        recordingPolylines.add(segment)
    }

    /**
     * Converts to the SDK coordinate type and extends the track from currentRidePoint.
     */
    private fun appendRidePoint(point: LatLng) = setCurrentRidePoint(MySpinLatLng(point.latitude, point.longitude))

    /**
     * State is read from the flows' current values because location updates that arrived before
     * load were dropped by the mapLoaded check in setCurrentLocation.
     */
    private fun onMapReady() {
        map.uiSettings.isZoomControlsEnabled = false
        mapLoaded = true

        // set state
        setRecordingMode(ridingDataViewModel.recordingModeFlow().value)
        setCurrentLocation(locationViewModel.lastLocationFlow().value.toLatLng())

        // set overlays
        try {
            map.isMyLocationEnabled = false
            // Each collection is drawn only when still empty, so overlays already present are not
            // duplicated.
            if (recordingPolylines.isEmpty()) setRidePolyline(PrineVelManager.routePoints)
            if (bookmarkOverlays.size() == 0) rebuildBookmarkOverlays()
            if (groupMemberOverlays.size() == 0) rebuildGroupOverlays()
            getExpandedRouteManager().mappable?.let {
                setExpandedRoute(it.addToSpinMap(map))
            }
            if (challengeOverlays.isEmpty()) rebuildChallengeOverlays()
        } catch (_: Exception) {}

        // Reached even if drawing an overlay threw, because the block above swallows exceptions.
        mapReady?.invoke()
    }

    /**
     * Moves the location marker, creating it on first use, recentres the camera at zoomLevel and
     * extends the track only while recording; null locations and calls before load are ignored.
     */
    private fun setCurrentLocation(location: LatLng?) {
        if (location == null) return
        if (!mapLoaded) return

        // update marker
        if (currentLocationMarker == null) {
            with(MySpinMarkerOptions()) {
                val icon = MySpinBitmapDescriptorFactory.fromResource(
                    "myspin_current_location_marker"
                )
                position(location.toMySpinLatLng())
                visible(true)
                this.icon(icon)
                currentLocationMarker = map.addMarker(this)
            }
        }
        currentLocationMarker?.position = location.toMySpinLatLng()

        // center map on current location
        map.moveCamera(
            MySpinCameraUpdateFactory.newLatLngZoom(location.toMySpinLatLng(), zoomLevel.toFloat())
        )

        // update polyline
        if (recordingMode == RecordingState.Recording)
            appendRidePoint(location)

        currentLocation = location
    }

    /**
     * Example: with currentRidePoint A, point B adds segment A-B and makes B current; passing B
     * again does nothing; with no current point, B is only stored.
     */
    private fun setCurrentRidePoint(point: MySpinLatLng?) {
        if (point == null) return
        if (point == currentRidePoint) return
        currentRidePoint?.let {lastPoint ->
            addRecordingSegment(arrayListOf(lastPoint, point))
        }
        currentRidePoint = point
    }

    /**
     * Removes the overlay currently shown, if any, and keeps the new one; null leaves no expanded
     * route on the map.
     */
    private fun setExpandedRoute(expanded: MapOverlayGroup?) {
        expandedRouteOverlay?.removeOverlays()
        expandedRouteOverlay = expanded
    }

    private fun setRecordingMode(mode: RecordingState) {
        // Only a stop (any state other than Recording or Paused) erases the track, so pausing
        // keeps the drawn segments and the last point.
        if (mode != RecordingState.Recording && mode != RecordingState.Paused) {
            clearRecordingSegments()
            currentRidePoint = null
        }
        recordingMode = mode
        // Recording zooms in to 17; every other state returns to 13.
        setZoomLevel(
            when (mode) {
                RecordingState.Recording -> 17
                else -> 13
            }
        )
    }

    /**
     * Draws the whole stored route as one polyline. setCurrentRidePoint runs first so later
     * locations continue from the route's last point; if a different current point already
     * existed, it is also joined to that last point.
     */
    private fun setRidePolyline(points: ArrayList<LatLng>) {
        val pathPoints = ArrayList<MySpinLatLng>(points.size)
        for (p in points) {
            pathPoints.add(p.toMySpinLatLng())
        }

        if (pathPoints.isEmpty()) return

        setCurrentRidePoint(pathPoints.last())
        addRecordingSegment(ArrayList(pathPoints))
    }

    private fun setZoomLevel(zoom: Int) {
        // Accepts 7 to 19; for example, zoomIn at 19 asks for 20 and is ignored, leaving zoomLevel
        // at 19. Past these checks the level is stored whether or not a location is known, and
        // setCurrentLocation uses it next.
        if (zoom !in (7..<20)) return
        map ?: return
        if (map.cameraPosition?.zoom == zoom.toFloat()) return
        currentLocation?.let { location ->
            try {
                map.moveCamera(
                    MySpinCameraUpdateFactory.newLatLngZoom(location.toMySpinLatLng(), zoom.toFloat())
                )
            } catch (_: Exception) {}
        }

        zoomLevel = zoom
    }
    /**
     * zoomIn and zoomOut step one level from the stored zoom, subject to the same range.
     */
    fun zoomIn() = setZoomLevel(zoomLevel + 1)
    fun zoomOut() = setZoomLevel(zoomLevel - 1)

    private fun clearChallengeOverlays() {
        challengeOverlays.values.forEach {
            it.removeOverlays()
        }
        challengeOverlays.clear()
    }

    /**
     * Removes every bookmark overlay from the map before emptying the array, so no marker is left
     * without an entry.
     */
    private fun clearBookmarkOverlays() {
        with(bookmarkOverlays) {
            for (i in 0..<size()) {
                keyAt(i)
                valueAt(i).removeOverlays()
            }
            clear()
        }
    }

    private fun clearGroupOverlays() {
        with(groupMemberOverlays) {
            for (i in 0..<size()) {
                keyAt(i)
                valueAt(i).removeOverlays()
            }
            clear()
        }
    }

    /**
     * Removes each track polyline from the map; callers reset currentRidePoint themselves when the
     * track should restart.
     */
    private fun clearRecordingSegments() {
        for (segment in recordingPolylines) {
            segment.remove()
        }
        recordingPolylines.clear()
    }

    override fun onResume() {
        super.onResume()

        setOnMapLoadedListener(mapLoadedListener)
        // Any earlier collector is cancelled first so repeated resumes never run two collectors.
        recordingModeJob?.cancel()
        recordingModeJob = ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.recordingModeFlow().collect { state ->
                setRecordingMode(state)
            }
        }
        locationJob?.cancel()
        locationJob = locationViewModel.viewModelScope.launch {
            locationViewModel.lastLocationFlow().collect { location -> setCurrentLocation(location.toLatLng()) }
        }
        GalraNorDomain.addObserver(galraNorListener)
        try {
            // Redrawn whole, so the points recorded while paused are drawn too.
            clearRecordingSegments()
            currentRidePoint = null
            setRidePolyline(PrineVelManager.routePoints)
            getExpandedRouteManager().apply {
                addObserver(expandedRouteListener)
            }
            getBookmarkManager().apply {
                addListener(bookmarkListener)
                rebuildBookmarkOverlays()
            }
            rebuildGroupOverlays()
            rebuildChallengeOverlays()
            getExpandedRouteManager().mappable?.let {
                setExpandedRoute(it.addToSpinMap(map))
            }
        } catch (_: Exception) {}
        // Registered outside the try so the gaming service is observed even if drawing above
        // threw.
        getGamingService().apply {
            addObserver(gamingListener)
        }

        // Re-subscribes to the managers from the last gameManagersChanged, which onPause
        // unsubscribed.
        gameManagers?.let {
            for (manager in it) {
                manager.addObserver(challengeListener)
            }
        }
    }

    /**
     * Undoes each registration made in onResume and cancels both collectors, so a paused view
     * receives no updates.
     */
    override fun onPause() {
        super.onPause()

        recordingModeJob?.cancel()
        recordingModeJob = null
        locationJob?.cancel()
        locationJob = null
        GalraNorDomain.removeObserver(galraNorListener)
        getExpandedRouteManager().removeObserver(expandedRouteListener)
        getBookmarkManager().removeListener(bookmarkListener)
        getGamingService().removeObserver(gamingListener)
        gameManagers?.let {
            for (manager in it) {
                manager.removeObserver(challengeListener)
            }
        }
    }

    /**
     * Keeps at most one overlay per challenge id by removing the old markers before storing the
     * new ones.
     */
    private fun replaceChallengeOverlay(
        challengeId: String, mappable: Mappable, ignoreZoom: Boolean = false
    ) {
        challengeOverlays[challengeId]?.removeOverlays()
        challengeOverlays[challengeId] = mappable.addMarkers(map)
    }

    /**
     * Clears every challenge overlay and draws one per mappable item of the gaming service; the
     * cast assumes each item's type is MappableType.Challenge and throws ClassCastException
     * otherwise.
     */
    private fun rebuildChallengeOverlays() {
        clearChallengeOverlays()
        for (mappable in getGamingService().getMappableItems()) {
            // replace existing entry
            val challenge = mappable.getType() as MappableType.Challenge
            val id = challenge.id
            replaceChallengeOverlay(id, mappable)
        }
    }

    /**
     * When signed out the bookmark overlays stay empty; stories without a mappable are skipped.
     */
    private fun rebuildBookmarkOverlays() {
        clearBookmarkOverlays()
        if (!getBookmarkManager().isSignedIn) return
        for (model in getBookmarkManager().getBookmarkedStories()) {
            model.mappable?.addMarkers(map)?.let {
                bookmarkOverlays.put(model.id, it)
            }
        }
    }

    /**
     * Draws a marker set for each visible member, keyed by member id, or nothing while the domain
     * is hidden.
     */
    private fun rebuildGroupOverlays() {
        clearGroupOverlays()
        if (!GalraNorDomain.isVisible) return
        for (m in GalraNorDomain.getVisibleMembers()) {
            val overlay = m.toMappable().addMarkers(map)
            groupMemberOverlays.put(m.id, overlay)
        }
    }

    companion object
}
