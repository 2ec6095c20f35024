/*
 * Mappable holds a group of map markers and an optional route path, and draws them on a Google map
 * or a MySpin map. It can draw in two ways: expanded, with every marker plus a polyline and a
 * camera move, or collapsed, with display markers only. It also builds geo and browser links for a
 * single location. It takes part in a shared "expanded route" state kept by the registry's
 * ExpandedRouteManager. A mappable counts as expanded when it equals the manager's current
 * mappable, and toggleExpandedRoute is the code here that changes that state.
 */
package com.seltezo.esrandroid.content.actions

import android.content.Context
import android.graphics.Color
import android.net.Uri
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import app.actions.AppContainer
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.analytics.track
import app.context.AppRegistry
import app.future.LatLngListSerializer
import app.future.createTask
import app.util.toMySpinLatLng
import com.bosch.myspin.serversdk.maps.MySpinMap
import com.bosch.myspin.serversdk.maps.MySpinPolylineOptions
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.bookmarks.ExpandedRouteManager
import com.seltezo.esrandroid.goride.enumerations.MappableType
import com.seltezo.esrandroid.goride.enumerations.MarkerDescriptor
import com.seltezo.esrandroid.goride.enumerations.markerTag
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.tasks.Task
import com.google.android.material.color.MaterialColors
import com.google.maps.android.clustering.ClusterItem
import kotlinx.serialization.Serializable
import map.annotations.MapOverlayGroup
import map.annotations.OverlayGroup

/**
 * Most accessors need at least one point: position and type read the first point, while the type
 * icon and info window read the last one. Because it is a data class, equality covers points, path
 * and descriptor, and isExpanded relies on that.
 */
@Serializable
data class Mappable(
    private val points: List<MarkerDescriptor>,
    @Serializable(with = LatLngListSerializer::class)
    private val path: List<LatLng>,
    private val descriptor: MappableDescriptor?
) : ClusterItem, AppContainer {
    /**
     * This getter has no backing field, so it is never serialized and always returns the manager
     * the registry holds at the moment of access.
     */
    private val routeManager: ExpandedRouteManager
        get() = AppRegistry.instance.expandedRouteManager

    data class OpenableMap(val openInApp: Uri, val openInBrowser: Uri)

    override fun getTitle(): String = descriptor?.title ?: ""

    override fun getSnippet(): String = ""

    override fun getZIndex(): Float? = null

    override fun getDistanceIconRes(): Int? = R.drawable.ic_esr_distance

    @DrawableRes
    fun getTypeIconRes(): Int = points.last().type.typeIcon()

    fun getDescriptor2(): MappableDescriptor? = descriptor

    /**
     * With a path, the bounds take in every marker and every path point. Without a path, bounds
     * need at least two points. For example, one point and an empty path give null, and callers
     * then fall back to a fixed zoom.
     */
    fun getBounds(): LatLngBounds? {
        if (path.isNotEmpty()) {
            val b = LatLngBounds.Builder()
            points.forEach { b.include(it.latLng) }
            path.forEach { b.include(it) }
            return b.build()
        }
        if (points.size > 1) {
            val b = LatLngBounds.Builder()
            points.forEach { b.include(it.latLng) }
            return b.build()
        }
        return null
    }

    private fun buildCameraUpdate(defaultZoom: Float): CameraUpdate {
        // The 80 is the padding in pixels that newLatLngBounds keeps between the bounds and the
        // map edge.
        return getBounds()?.let { CameraUpdateFactory.newLatLngBounds(it, 80) }
            ?: run {
                CameraUpdateFactory.newLatLngZoom(position, defaultZoom)
            }
    }

    /**
     * This throws on an empty point list, so any caller that uses position, such as the URI
     * builders and the camera fallback, needs a non-empty list.
     */
    override fun getPosition(): LatLng = points.firstOrNull()?.latLng ?: throw Exception("at least one point is required")

    fun hasPath(): Boolean = path.isNotEmpty()

    fun getPath(): List<LatLng> = path

    fun getMarkers(): List<MarkerDescriptor> = points

    fun getType(): MappableType = points.firstOrNull()?.mappableType ?: throw AssertionError("must have points")

    /**
     * Only Content types are looked up in the bookmark manager by their id; every other type, and
     * an empty point list, gives false.
     */
    fun isContentSaved(): Boolean = when (val type = points.firstOrNull()?.mappableType) {
        is MappableType.Content -> AppRegistry.instance.bookmarkManager.contains(type.id)
        else -> false
    }

    /**
     * Structural equality means a deserialized copy with the same data also counts as expanded.
     */
    fun isExpanded(): Boolean = this == routeManager.mappable

    fun getInfoWindow(context: Context): MarkerOptions {
        return points.last().buildMapOptions(context, false)
    }

    override fun getToggleLabel(context: Context): String {
        @StringRes val label = when (isExpanded()) {
            true -> R.string.hide_on_map
            false -> R.string.show_on_map
        }
        return context.getString(label)
    }

    /**
     * Challenges always get both links. Content gets them only when it has no path. Every other
     * type gets null. Both links point at the first marker's position.
     */
    val openableMap: OpenableMap?
        get() = when (getType()) {
            is MappableType.Challenge -> OpenableMap(
                openInApp = buildGeoUri(),
                openInBrowser = buildGoogleMapsUri()
            )
            is MappableType.Content -> if (hasPath()) {
                null
            } else {
                OpenableMap(
                    openInApp = buildGeoUri(),
                    openInBrowser = buildGoogleMapsUri()
                )
            }
            else -> null
        }

    /**
     * The comma between latitude and longitude is percent-encoded as %2C inside the query
     * parameter.
     */
    private fun buildGoogleMapsUri(): Uri = "https://www.google.com/maps/search/?api=1&query=${position.latitude}%2C${position.longitude}".toUri()

    private fun buildGeoUri(): Uri = "geo:0,0?q=${position.latitude},${position.longitude}".toUri()

    /**
     * Markers for which addExpandedTo returns null are skipped. Each added marker is tagged with
     * its type's markerTag.
     */
    fun buildOverlays(context: Context, map: GoogleMap): OverlayGroup {
        val markers = ArrayList<Marker>()
        for (markerDescriptor in points) {
            val marker = markerDescriptor.addExpandedTo(map, context)
            if (marker != null) {
                marker.setTag(markerDescriptor.mappableType.markerTag())
                markers.add(marker)
            }
        }
        // The polyline is added only when there is a path, because buildPolylineStyle throws on an
        // empty path.
        val polyline = when (path.isNotEmpty()) {
            true -> map.addPolyline(buildPolylineStyle(context))
            false -> null
        }
        return OverlayGroup(markers = markers, polyline = polyline)
    }

    private fun buildPolylineStyle(context: Context): PolylineOptions {
        if (path.isEmpty()) {
            throw AssertionError("Path cannot be empty")
        }
        // The colour is a theme attribute chosen by the first point's type. A null type, meaning
        // no points, uses the content route colour.
        @AttrRes val colorRes = when (points.firstOrNull()?.mappableType) {
            is MappableType.SavedRide -> R.attr.mappableColorSavedRidePolyline
            is MappableType.Challenge -> R.attr.mappableColorChallengesPolylineAvailable
            is MappableType.Content -> R.attr.mappableColorContentRoutePolyline
            is MappableType.GalraNorUser -> throw AssertionError("Riders cannot have a polyline")
            null -> R.attr.mappableColorContentRoutePolyline
        }

        // Yellow is the fallback only when the theme does not resolve the attribute.
        val color = MaterialColors.getColor(context, colorRes, Color.YELLOW)
        return PolylineOptions().apply {
            color(color)
            width(20f)
            addAll(path)
            clickable(true)
        }
    }

    /**
     * The overlays are added before the camera moves, and the camera fits the bounds or zooms to
     * the position.
     */
    fun addToMap(context: Context, map: GoogleMap, zoomLevel: Float): OverlayGroup {
        return buildOverlays(context, map).also { _ ->
            map.moveCamera(buildCameraUpdate(zoomLevel))
        }
    }

    private fun buildPolylineOptions(): MySpinPolylineOptions {
        if (path.isEmpty()) {
            throw AssertionError("Path cannot be empty")
        }
        // Every type that may have a polyline uses the same fixed blue here; rider types still
        // throw.
        @ColorInt val colorRes = when (points.firstOrNull()?.mappableType) {
            is MappableType.SavedRide -> Color.parseColor("#2476FF")
            is MappableType.Challenge -> Color.parseColor("#2476FF")
            is MappableType.Content -> Color.parseColor("#2476FF")
            is MappableType.GalraNorUser -> throw AssertionError("Riders cannot have a polyline")
            null -> Color.parseColor("#2476FF")
        }

        return MySpinPolylineOptions().apply {
            color(colorRes)
            width(10f)
            visible(true)
            geodesic(true)
            addAll(path.map { it.toMySpinLatLng() })
        }
    }

    /**
     * Unlike buildOverlays, this keeps every marker result without a null filter or tags.
     */
    fun addToSpinMap(map: MySpinMap): MapOverlayGroup {
        val markers = points.map { it.addExpandedMarker(map) }
        val polyline = when (path.isNotEmpty()) {
            true -> map.addPolyline(buildPolylineOptions())
            false -> null
        }
        return MapOverlayGroup(markers = markers, polyline = polyline)
    }

    fun addMarkers(map: MySpinMap): MapOverlayGroup {
        val markers = getDisplayMarkers().map { it.addCollapsedMarker(map) }
        return MapOverlayGroup(markers = markers, polyline = null)
    }

    /**
     * Challenges show all their points when collapsed, while every other type shows only its last
     * point.
     */
    private fun getDisplayMarkers(): List<MarkerDescriptor> {
        return when (getType()) {
            is MappableType.Challenge -> points
            else -> listOf(
                points.last()
            )
        }
    }

    /**
     * This mirrors buildOverlays but uses collapsed markers from getDisplayMarkers and adds no
     * polyline or camera move.
     */
    fun addMarkerOverlays(context: Context, map: GoogleMap): OverlayGroup {
        val markers = ArrayList<Marker>()
        for (markerDescriptor in getDisplayMarkers()) {
            val marker = markerDescriptor.addCollapsedTo(map, context)
            if (marker != null) {
                marker.setTag(markerDescriptor.mappableType.markerTag())
                markers.add(marker)
            }
        }
        return OverlayGroup(markers = markers, polyline = null)
    }

    /**
     * The analytics event is chosen from the state before the toggle. In every branch the Task
     * resolves with isExpanded() read after the change, so it reports the resulting state. On the
     * dialog branches it resolves only once the user answers or cancels.
     */
    fun toggleExpandedRoute(
        context: Context,
        expandedRouteData: ExpandedRouteManager.ExpandedRouteData,
        pageSource: AnalyticsEventName
    ): Task<Boolean> = createTask { future ->
        ActionEvent(pageSource.amplitude).track(when (isExpanded()) {
            true -> AnalyticsEventName.TapCollapseOnMap
            false -> AnalyticsEventName.TapExpandOnMap
        })
        if (isExpanded()) {
            // Collapsing needs no confirmation.
            routeManager.clearExpandedRoute()
            future.setResult(isExpanded())
        } else {
            // A non-null mappable here is a different route, since this one is not expanded. The
            // user must confirm before it is replaced.
            routeManager.mappable?.let {
                ScreenTracker().track(AnalyticsEventName.DialogConfirmReplaceExpandedRoute)
                AlertDialog.Builder(context)
                    .setTitle(R.string.expand_exists_title)
                    .setMessage(context.resources.getString(R.string.expand_exists_copy,
                        it.getDescriptor2()?.title ?: "",
                        getDescriptor2()?.title ?: ""
                    ))
                    .setPositiveButton(R.string.common_ok) { _, _ ->
                        ActionEvent(pageSource.amplitude)
                            .track(AnalyticsEventName.TapConfirmReplaceExpandedRoute)
                        // Replacing the expanded route makes this mappable equal to the manager's
                        // mappable, so the result should read true.
                        routeManager.setExpandedRoute(this, expandedRouteData)
                        future.setResult(isExpanded())
                    }
                    .setNegativeButton(R.string.no_thanks) { _, _ ->
                        ActionEvent(pageSource.amplitude)
                            .track(AnalyticsEventName.TapDenyReplaceExpandedRoute)
                        // Declining or cancelling leaves the other route expanded, so the result
                        // reports this mappable's unchanged state.
                        future.setResult(isExpanded())
                    }
                    .setOnCancelListener {
                        future.setResult(isExpanded())
                    }
                    .show()
            } ?: routeManager.let {
                // This branch runs only when no route is expanded, because the let block ends with
                // show(), which returns a non-null dialog. This mappable is then expanded without
                // a prompt.
                it.setExpandedRoute(this, expandedRouteData)
                future.setResult(isExpanded())
            }
        }
    }
}
