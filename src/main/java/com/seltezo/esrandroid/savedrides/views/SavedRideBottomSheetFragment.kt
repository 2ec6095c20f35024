/*
 * Shows a saved ride in a bottom sheet: its title, distance from the current location, duration,
 * distance, speeds, lean angles, elevations, a map preview and buttons to expand the route, close
 * the sheet or start a post. setRide stores the ride and fills the views at once only if they
 * exist; otherwise onViewCreated fills them later. onResume builds the map each time a ride is
 * set. The nullable binding is shared by every method that touches views, so those methods must
 * run only between onCreateView and onDestroyView.
 */
package com.seltezo.esrandroid.savedrides.views

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.analytics.logEvent
import app.context.AppRegistry
import app.contact.RideData
import app.databinding.SavedRideBottomSheetBinding
import app.future.Seconds
import units.getDistanceAbbr
import units.getElevationAbbr
import units.getSpeedAbbr
import app.util.distanceFromCurrentLocationInMeters
import app.util.toKmOrMiles
import app.util.toLocalizedLength
import app.util.toLocalizedSpeed
import app.util.toMappable
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.bookmarks.ExpandedRouteManager
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.core.views.FixedBottomSheetDialogFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.tasks.Task
import java.util.Locale

class SavedRideBottomSheetFragment : FixedBottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private var binding: SavedRideBottomSheetBinding? = null
    /**
     * Kept so the ride can be shown once the view exists and its map rebuilt on every onResume.
     */
    private var ride: RideData? = null
    /**
     * Always written together with the expand button label in updateExpandButton.
     */
    private var expanded: Boolean = false
    private val screen: AnalyticsEventName = AnalyticsEventName.BottomDialogSavedRide

    private fun openCompose(ride: RideData, view: View) {
        logEvent(ActionEvent(screen.amplitude), AnalyticsEventName.TapCreatePost)
        startActivity(Intent(requireContext(), ComposeActivity::class.java).apply {
            putExtra("compose_data_bundle", ComposeActivity.createDataBundle(ride.guid))
        })
    }

    /**
     * Toggles this ride's expanded route; handleRouteResult is passed to l on the returned value
     * to receive the Boolean task.
     */
    private fun openExpandedRoute(mappable: Mappable, view: View) {
        mappable.toggleExpandedRoute(
            context = requireContext(),
            expandedRouteData = ExpandedRouteManager.ExpandedRouteData.SavedRide,
            screenEvent = screen
        ).l(::handleRouteResult)
    }

    /**
     * Returns early on a failed task, or when the view was destroyed before the task finished,
     * because getBinding would throw then.
     */
    private fun handleRouteResult(task: Task<Boolean>) {
        if (task.exception != null || binding == null) return
        updateExpandButton(expanded = task.result)
    }

    private fun onCloseClicked(view: View) {
        logEvent(ActionEvent(screen.amplitude), AnalyticsEventName.TapCloseButton)
        dismiss()
    }

    /**
     * Throws if binding is null, so callers must check the view lifecycle first.
     */
    private fun getBinding(): SavedRideBottomSheetBinding = binding!!

    /**
     * Each call puts a new map fragment into the map container with replace, so repeated onResume
     * calls swap the old map out instead of adding a second one.
     */
    private fun showMap(mappable: Mappable) {
        // Map options, all switched off
        val mapOptions: GoogleMapOptions = GoogleMapOptions().apply {
            B(false)
            k(false)
            F(false)
            G(false)
        }
        val supportMapFragment: SupportMapFragment = SupportMapFragment.newInstance(mapOptions).apply {
            getMapAsync { map ->
                configureMap(mappable, map)
            }
        }
        childFragmentManager
            .beginTransaction()
            .replace(getBinding().map.id, supportMapFragment)
            .commit()
    }

    /**
     * initializeMap runs inside the block given to t, not straight away.
     */
    private fun configureMap(mappable: Mappable, map: GoogleMap) {
        map.t {
            initializeMap(mappable, map)
        }
        map.i().d(false)
    }

    /**
     * Draws the ride at zoom 14, then applies the raw map style resource.
     */
    private fun initializeMap(mappable: Mappable, map: GoogleMap) {
        mappable.addToMap(context = requireContext(), map = map, defaultZoom = 14.0f)
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style))
    }

    /**
     * A value of true sets the label to collapse_on_map, and false sets it to expand_on_map.
     */
    private fun updateExpandButton(expanded: Boolean) {
        this.expanded = expanded
        getBinding().expandButton.text = getString(if (expanded) R.string.collapse_on_map else R.string.expand_on_map)
    }

    /**
     * Needs a non-null binding. It logs a screen view on every call, so a ride set after the view
     * exists is logged again.
     */
    fun showRide(ride: RideData) {
        logEvent(ScreenTracker(), screen)
        getBinding().title.text = ride.title
        val mappable = ride.toMappable()

        getBinding().distanceAway.apply {
            // Measured to the first ride point and rounded to one decimal; first() throws if
            // ridePoints is empty.
            val distanceAway = ride.ridePoints.first().location.distanceFromCurrentLocationInMeters().toKmOrMiles(1)
            ride.ridePoints.first().location.distanceFromCurrentLocationInMeters()
            visibility = View.VISIBLE
            text = getString(R.string.distance_away, "$distanceAway ${getDistanceAbbr()}")
        }
        getBinding().durationValue.text = Seconds(seconds = ride.duration).toShortClock()
        getBinding().distanceValue.text = String.format(
            "%.1f ${getDistanceAbbr()}",
            ride.distance.toKmOrMiles(1)
        )
        getBinding().speedAverageValue.text = String.format(
            Locale.getDefault(),
            "%.1f ${getSpeedAbbr()}",
            ride.averageSpeed.toLocalizedSpeed()
        )
        getBinding().speedMaxValue.text = String.format(
            Locale.getDefault(),
            "%.1f ${getSpeedAbbr()}",
            ride.maxSpeed.toLocalizedSpeed()
        )
        // Shown as raw toString values, with no unit or rounding.
        getBinding().leanLeftValue.text = ride.maxLeftLeanAngle.toString()
        getBinding().leanRightValue.text = ride.maxRightLeanAngle.toString()
        // Elevations use "%.0f", so for example 123.6 becomes "124" followed by the elevation
        // abbreviation.
        getBinding().elevationMinValue.text = String.format(
            Locale.getDefault(),
            "%.0f ${getElevationAbbr()}",
            ride.minAltitude.toLocalizedLength()
        )
        getBinding().elevationMaxValue.text = String.format(
            Locale.getDefault(),
            "%.0f ${getElevationAbbr()}",
            ride.maxAltitude.toLocalizedLength()
        )

        // The label starts in the collapse state only when the manager's current mappable equals
        // the one built from this ride.
        val isExpandedRoute: Boolean = AppRegistry.instance.expandedRouteManager.mappable == mappable
        updateExpandButton(expanded = isExpandedRoute)

        // Listeners are set again on each showRide, replacing earlier ones so they act on the
        // latest ride.
        getBinding().expandButton.setOnClickListener { openExpandedRoute(mappable, it) }
        getBinding().closeButton.setOnClickListener { onCloseClicked(view = it) }
        getBinding().createButton.setOnClickListener { openCompose(ride, it) }
    }

    /**
     * The dim flag is cleared so the screen behind the sheet is not darkened; with no dialog, the
     * safe call skips it. binding is set before the root is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = SavedRideBottomSheetBinding.inflate(inflater, container, false).apply {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            binding = this
        }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * The map is rebuilt on every resume, but only when a ride has been set.
     */
    override fun onResume() {
        super.onResume()

        ride?.let { showMap(it.toMappable()) }
    }

    /**
     * Fills the views when setRide ran before the view existed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ride = this.ride ?: return

        showRide(ride)
    }

    /**
     * A null ride is ignored and the previous ride is kept. Without a view the ride is only
     * stored; the map is built at once only when resumed, otherwise onResume builds it.
     */
    fun setRide(ride: RideData?) {
        if (ride == null) return
        this.ride = ride
        if (binding == null) return
        showRide(ride)
        if (isResumed) showMap(ride.toMappable())
    }
}
