/*
 * Shows the rider's latest position and the recorded ride's track on a Google map. Once the map is
 * ready it zooms to 15, then collects two flows while the view is started: each valid fix moves
 * one marker and pans the camera, and each route replaces the polyline. The map, marker and
 * polyline last only as long as the view.
 */
package com.seltezo.esrandroid.goride.views

import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.extensions.isValid
import app.extensions.toLatLng
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.TrackingViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.seltezo.esrandroid.R
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The GoRide tab's map (a SupportMapFragment through its Hilt base): it follows the rider's last
 * fix with a marker and draws the track of the ride being recorded.
 */
class GoMapFragment : Hilt_GoMapFragment() {
    @Inject lateinit var trackingViewModel: TrackingViewModel
    @Inject lateinit var ridingDataViewModel: RidingDataViewModel

    private var map: GoogleMap? = null
    private var rider: Marker? = null
    private var track: Polyline? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMapAsync(::onMapReady)
    }

    private fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view falls below STARTED and restarts on return, so no
            // updates reach a map that is off screen.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each collect gets its own child coroutine because collect suspends until its
                // flow ends; run in sequence, the route would never be read.
                launch { trackingViewModel.lastLocationFlow().collect { showRider(it) } }
                launch { ridingDataViewModel.route.collect { showTrack(it) } }
            }
        }
    }

    /** The camera goes back to the rider (the tab's my-location button). */
    fun centerOnRider() {
        rider?.let { map?.animateCamera(CameraUpdateFactory.newLatLng(it.position)) }
    }

    private fun showRider(location: Location) {
        // The placeholder fix at 0,0 stands until the first real one.
        if (!location.isValid()) return
        val position = location.toLatLng()
        val marker = rider
        // The first fix adds the marker and later fixes move it, so at most one marker stands.
        if (marker == null) {
            rider = map?.addMarker(MarkerOptions().position(position))
        } else {
            marker.position = position
        }
        map?.animateCamera(CameraUpdateFactory.newLatLng(position))
    }

    private fun showTrack(route: List<LatLng>) {
        // Each route is drawn anew: when a 4-point route follows a 3-point one, the old line is
        // removed and a 4-point line added; an empty route leaves none.
        track?.remove()
        track = if (route.isEmpty()) null else map?.addPolyline(
            PolylineOptions().addAll(route).color(ContextCompat.getColor(requireContext(), R.color.story_polyline))
        )
    }

    override fun onDestroyView() {
        // The marker and polyline belong to this view's map, so a new view starts without them and
        // its onMapReady sets the map again.
        map = null
        rider = null
        track = null
        super.onDestroyView()
    }
}
