/*
 * Binds a RecyclerView row that shows a route on an embedded Google map, with an optional
 * formatted description and a button that toggles the route and its places on the app map. Callers
 * call initialize with a FragmentManager, set coordinates and polyline, then assign data. That
 * assignment triggers hydrate, which swaps in a fresh SupportMapFragment, draws the line and
 * markers once the map is ready, and wires the button. liveUpdates decides whether later data
 * assignments run hydrate's work again at all.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.gaming.PlaceDetailActivity
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.maps.items.MappableRouteItem
import com.seltezo.esrandroid.model.gaming.Place
import com.seltezo.esrandroid.model.gaming.RouteMappable
import com.seltezo.esrandroid.service.ServiceLocator
import com.seltezo.esrandroid.utility.text.TextFormatter
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import kotlin.properties.Delegates

class MapDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set only by initialize and used by hydrate, so initialize must run before the first data
     * assignment or the lateinit access throws.
     */
    private lateinit var fragmentManager: FragmentManager
    /**
     * Screen identifier passed to every toggleOnMap call made by the add-to-map button.
     */
    private val pageSource = AnalyticsEvent.SCREEN_GAMING_GAME_DETAIL

    private var mapDetailView: FrameLayout = itemView.findViewById(R.id.mapDetailContainer)
    private var routeDescription: TextView = itemView.findViewById(R.id.routeDescription)
    private var mapDetailAddToMapButton: Button = itemView.findViewById(R.id.mapDetailAddToMapButton)
    /**
     * Receives the forwarding touch listener that mapOnTouchListener installs.
     */
    internal var mapDetailTransparentOverlay: View = itemView.findViewById(R.id.mapDetailTransparentOverlay)

    private var _coordinates: MutableList<Place.Location>? by Delegates.observable(null) { _, _, _ -> }
    /**
     * Marker positions and camera bounds, read inside onMapReady, so this must be assigned before
     * the map finishes loading or the !! getter throws; an empty list leaves the bounds builder
     * with no points, and LatLngBounds.Builder.build() then throws.
     */
    var coordinates: MutableList<Place.Location>
        get() = _coordinates!!
        set(value) { _coordinates = value }

    private var _polyline: MutableList<LatLng>? by Delegates.observable(null) { _, _, _ -> }
    /**
     * Vertices of the drawn route line, read in onMapReady with the same !! rule as coordinates.
     */
    var polyline: MutableList<LatLng>
        get() = _polyline!!
        set(value) { _polyline = value }

    /**
     * Read when hydrate runs: null hides routeDescription, otherwise its text is passed through
     * TextFormatter.format.
     */
    var description: String? = null

    /* Determines whether the holder will reload a map every time hydrate() is called. */
    var liveUpdates: Boolean = true
    /**
     * Set by the first hydrate that passes the check, so with liveUpdates false every later data
     * assignment returns before touching the map, description or button.
     */
    private var mapHydrated = false

    /**
     * The observer runs hydrate after every assignment to data, even when the new value equals the
     * old one.
     */
    private var _data: RouteRowData? by Delegates.observable(null) { _, _, _ -> hydrate() }
    var data: RouteRowData
        get() = _data!!
        set(value) {
            _data = value
        }

    /**
     * Each assignment installs a new overlay listener that forwards the view, the event and the
     * return value to the listener just assigned.
     */
    var mapOnTouchListener: View.OnTouchListener? by Delegates.observable(null) { _, _, newValue ->
        mapDetailTransparentOverlay.setOnTouchListener { v, event -> newValue!!.onTouch(v, event) }
    }

    /**
     * If liveUpdates is true, every assignment to data replaces the map fragment with a new one. If
     * it is false, only the first assignment builds one.
     */
    private val mapRequiresHydration get() = liveUpdates || !mapHydrated

    private fun hydrate() {
        if (!mapRequiresHydration) return
        // The flag is set before any map work, so the holder counts as hydrated even if a later
        // step throws.
        mapHydrated = true

        // Setting up the google map
        val mapDetail = SupportMapFragment.newInstance()
        // Each call replaces the fragment in mapDetailView with a new one.
        fragmentManager.beginTransaction().replace(mapDetailView.id, mapDetail).commit()
        // The callback runs later, once the map has loaded, so it reads coordinates, polyline and
        // the container's size as they are then, not as they were when hydrate ran.
        mapDetail.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                if (ServiceLocator.instance.osPermissionManager.hasLocationPermission())
                    googleMap.i(true)

                googleMap.uiSettings.a(true)
                googleMap.uiSettings.b(true)
                googleMap.uiSettings.d(true)
                googleMap.uiSettings.c(false)

                val polylineOptions = PolylineOptions()
                // Points are added in list order, so polyline must already follow the route.
                polyline.forEach {
                    polylineOptions.add(it)
                }
                polylineOptions.u(ContextCompat.getColor(itemView.context, R.color.story_polyline))
                polylineOptions.w0(10f)
                googleMap.addPolyline(polylineOptions)

                // One map_pin marker per coordinate; duplicate coordinates give stacked markers.
                coordinates.forEach { point ->
                    val markerForCoordinate = MarkerOptions()
                    markerForCoordinate.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
                    markerForCoordinate.k(0.5f, 0.8f)
                    markerForCoordinate.position(LatLng(point.latitude, point.longitude))
                    googleMap.addMarker(markerForCoordinate)
                }

                val bounds = LatLngBounds.builder()

                coordinates.forEach { point ->
                    bounds.include(LatLng(point.latitude, point.longitude))
                }

                // Padding is 12 percent of the container width, truncated: a 1080 px wide
                // container gives (1080*0.12).toInt() = 129 px.
                googleMap.c(CameraUpdateFactory.newLatLngBounds(bounds.build(), mapDetailView.width, mapDetailView.height, (mapDetailView.width*0.12).toInt()))
            }
        })

        routeDescription.visibility = if (description == null) View.GONE else View.VISIBLE
        description?.let {
            routeDescription.text = TextFormatter.format(it)
        }

        // Built once per hydrate with the current time; every click on the button below acts on
        // this same instance and its timestamp.
        val mappableRouteItem = MappableRouteItem(
            data.mappableRoute.id,
            data.mappableRoute.name,
            data.mappableRoute.imageUrl,
            LatLng(data.mappableRoute.latitude, data.mappableRoute.longitude),
            System.currentTimeMillis(),
            data.mappableRoute.rideId,
            data.mappableRoute.routeId,
            data.mappableRoute.routeName,
            null,
            data.mappableRoute.category
        )


        // The label comes from the item's own state and is refreshed after each toggle in onClick.
        mapDetailAddToMapButton.text = mappableRouteItem.buttonText(itemView.context)

        mapDetailAddToMapButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mappableRouteItem.toggleOnMap(pageSource)
                mapDetailAddToMapButton.text = mappableRouteItem.buttonText(itemView.context)

                // After the route, each place gets a fresh item with a new timestamp and null
                // route fields, toggled once per click.
                data.mappablePlaces.forEach {
                    MappableRouteItem(
                        it.id,
                        it.name,
                        it.imageUrl,
                        LatLng(it.latitude, it.longitude),
                        System.currentTimeMillis(),
                        null,
                        null,
                        null,
                        null,
                        it.category
                    ).toggleOnMap(pageSource)
                }
            }
        })
    }

    /**
     * Only mappableRoute and mappablePlaces are read here; the drawn geometry comes from the
     * coordinates and polyline properties.
     */
    data class RouteRowData(
        val map: MutableList<Place.Location>,
        val decodedPolyline: MutableList<LatLng>,
        val mappableRoute: RouteMappable,
        val mappablePlaces: MutableList<PlaceDetailActivity.MappablePlace>
    )

    /**
     * Must precede the first data assignment; the description is stored here and only shown on the
     * next hydrate.
     */
    fun initialize(fragmentManager: FragmentManager, description: String? = null) {
        this.fragmentManager = fragmentManager
        this.description = description
    }
}
