/*
 * Shows one saved ride: summary stats, a speed chart, the route on a map, and a bottom sheet with
 * the readings at one selected point. onViewCreated asks the map fragment for its map twice, first
 * to store it and attach the chart listener, then to fetch the ride by guid through
 * PrineVelManager. When the ride arrives, the toolbar and stats are filled and the ride points are
 * copied into the shared points list. The chart and route are then drawn, and the middle point is
 * shown. Selecting a chart value later maps back into points by index and moves the marker and
 * camera to that point.
 */
package com.seltezo.esrandroid.savedrides.views

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.application.EsrApp
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import app.databinding.SavedRideDetailBinding
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker as h
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.github.mikephil.charting.utils.ColorTemplate
import org.json.JSONObject
import app.context.AppRegistry
import app.contact.RideData
import app.contact.RidePoint
import app.contact.PrineVelManager
import app.future.Seconds
import app.future.getElevationAbbr
import app.future.elevationUnit
import app.future.maxSpeedAbbr
import app.future.speedAbbr
import app.util.formatMonthDay
import app.util.toKmOrMiles
import app.util.toLocalizedLength
import app.util.toLocalizedSpeed
import app.util.toSpeedUnits
import java.util.Locale

class RideDetailFragment : Fragment() {

    private var binding: SavedRideDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val requireBinding get() = binding!!

    /**
     * Declared lateinit, so loading or tracking before newInstance sets it throws.
     */
    private lateinit var rideGuid: String

    private lateinit var mapFragment: SupportMapFragment
    private lateinit var map: GoogleMap
    /**
     * Created on the first updateMarker call and moved on later calls instead of being added
     * again.
     */
    private var marker: h? = null
    private var markerPosition: LatLng? = null

    private var selectedPoint: RidePoint? = null
    /**
     * Shared by loadRide, which fills it, and the chart listener, which indexes it by each chart
     * entry's data.
     */
    private val points = ArrayList<RidePoint>()

    companion object {
        fun newInstance(rideGuid: String): RideDetailFragment {
            val fragment = RideDetailFragment()
            fragment.rideGuid = rideGuid
            return fragment
        }
    }

    /**
     * map.clear removes every overlay, including any marker, before the route polyline is added.
     * The route is then the only drawing until a marker is placed again.
     */
    private fun drawRoute(route: List<LatLng>): PolylineOptions {
        val polylineOptions = PolylineOptions()
        map.clear()
        polylineOptions.color(
            ContextCompat.getColor(requireContext(), R.color.story_polyline)
        )
        polylineOptions.addAll(route)
        map.addPolyline(polylineOptions)
        return polylineOptions
    }

    /**
     * Applies the app's icon font to the three summary icons, then registers onMapReady if the map
     * child fragment is found. If no fragment is found, it returns before mapFragment is assigned.
     */
    private fun setupMap() {

        val font = AppRegistry.instance.fontManager.typeface()

        requireBinding.bottomSheet.rideDetailSummarySpeedIcon.typeface = font
        requireBinding.bottomSheet.rideDetailSummaryElevationIcon.typeface = font
        requireBinding.bottomSheet.rideDetailSummaryLeanIcon.typeface = font

        val fragment =
            childFragmentManager.findFragmentById(R.id.ride_detail_map) ?: return

        if (fragment is SupportMapFragment) {
            mapFragment = fragment
            fragment.getMapAsync(::onMapReady)
        }
    }

    private fun loadRide() {
        PrineVelManager.getRideAsync(rideGuid).addOnCompleteListener { task ->
            if (null != task.exception) {
                return@addOnCompleteListener
            }

            val ride = task.result as RideData
            setupToolbar(ride)
            bindRideStats(ride)

            // Clearing first means a repeated load replaces the points instead of appending to
            // them.
            points.clear()
            points.addAll(ride.ridePoints)

            val entries = arrayListOf<Entry>()

            // Each entry stores its point index both as x and as data. Selecting the entry at x 2
            // gives data 2, which the chart listener turns back into points[2].
            points.forEachIndexed { index, point ->
                entries.add(Entry(index.toFloat(), point.speed.toFloat(), index))
            }
            drawChart(entries, ride.maxSpeed)
            // Runs before showPoint because drawRoute clears the map, which would wipe a marker
            // placed earlier.
            drawRoute(points.map { it.position })
            // The dial runs 10 above the top speed in display units; for example, 85.4 becomes
            // 95.4 and is truncated to 95.
            requireBinding.bottomSheet.speedometer.setMax((ride.maxSpeed.toSpeedUnits() + 10.0).toInt())

            requireBinding.bottomSheet.rideCurrentDate.setText(ride.startTime.formatMonthDay())
            // Starts at the middle point, e.g. index 2 of 5; a ride with no points shows the
            // placeholders.
            showPoint(points.getOrNull(points.size / 2))
        }
    }

    private fun setupToolbar(ride: RideData) {
        requireBinding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        requireBinding.toolbar.title = ride.title
        requireBinding.toolbar.inflateMenu(R.menu.content_detail_menu)
        // Every item click is reported as handled; only the share item starts a post.
        requireBinding.toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.action_detail_share) {
                openCreatePost(ride.guid)
            }
            true
        }
    }

    private fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // This zoom level is kept later, since updateMarker only recenters the camera.
        map.moveCamera(CameraUpdateFactory.zoomTo(14.0f))
        map.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style)
        )
        // The listener is attached only once the map exists, because selecting a value moves the
        // marker on it.
        requireBinding.bottomSheet.rideDetailGraph.setOnChartValueSelectedListener(chartListener)
    }

    /**
     * Updates the bottom sheet readings for one point. With null, each text falls back to a
     * placeholder such as "--" or "00", and the dial, lean bar and marker keep their last state.
     */
    private fun showPoint(point: RidePoint?) {

        val timeText = point?.let {
            Seconds(it.durationElapsed).toShortClock()
        } ?: "--"
        requireBinding.bottomSheet.rideCurrentDuration.setText(timeText)

        val speedText = point?.let {
            String.format(Locale.getDefault(), "%.0f", it.speed.toSpeedUnits())
        } ?: "00"
        requireBinding.bottomSheet.speedometerText.setText(speedText)

        val altitudeText = point?.let {
            String.format(Locale.getDefault(), "%.1f", it.altitude.toLocalizedLength())
        } ?: "--"
        requireBinding.bottomSheet.rideCurrentElevation.setText(altitudeText)

        val leanText = point?.let {
            String.format(Locale.getDefault(), "%.1f%s", it.leanAngle, Typography.degree)
        } ?: "--${Typography.degree}"
        requireBinding.bottomSheet.rideCurrentLeanText.setText(leanText)

        // Recorded even when null, so it matches what the texts now show.
        selectedPoint = point
        if (null == point) return

        requireBinding.bottomSheet.speedometer.setProgress(point.speed.toSpeedUnits().toInt())
        // Progress uses the absolute lean, so -32.7 and 32.7 both give 32.
        requireBinding.bottomSheet.rideCurrentLeanProgress.setProgress(Math.abs(point.leanAngle).toInt())
        updateMarker(point.position)
    }

    /**
     * Moves the single marker to the position, creating it with the pin icon on first use, then
     * recenters the camera without changing zoom.
     */
    private fun updateMarker(position: LatLng?) {
        if (null == position) return
        markerPosition = position

        val currentMarker = marker
        if (currentMarker == null) {
            val markerOptions = MarkerOptions()
            markerOptions.icon(
                com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(
                    R.drawable.map_pin
                )
            )
            // The anchor is the horizontal center, 80% down the icon, so that spot of the pin sits
            // on the point.
            markerOptions.anchor(0.5f, 0.8f)
            markerOptions.position(position)
            marker = map.addMarker(markerOptions)
        } else {
            currentMarker.setPosition(position)
        }

        map.moveCamera(CameraUpdateFactory.newLatLng(position))
    }

    private val chartListener = object : OnChartValueSelectedListener {
        override fun onValueSelected(entry: Entry?, highlight: com.github.mikephil.charting.highlight.Highlight?) {
            // The entry's data is the point index set in loadRide; entries without data are
            // ignored.
            entry?.data?.toString()?.toInt()?.let {
                showPoint(points[it])
            }
        }

        override fun onNothingSelected() {
        }
    }

    /**
     * Fills the header and bottom sheet totals, each number printed with one decimal in the device
     * locale after conversion to display units.
     */
    private fun bindRideStats(ride: RideData) {
        requireBinding.rideTotalDistance.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.distance.toKmOrMiles(1)
            )
        )
        requireBinding.rideTotalDuration.setText(
            String.format(Seconds(ride.duration).toShortClock())
        )
        requireBinding.rideTotalDistanceUnit.setText(
            requireContext().getString(
                R.string.ridestats_distance
            )
        )

        requireBinding.rideMaxSpeed.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.maxSpeed.toSpeedUnits()
            )
        )
        requireBinding.bottomSheet.rideDetailMaxSpeedValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.maxSpeed.toSpeedUnits()
            )
        )
        requireBinding.bottomSheet.rideDetailAvgSpeedValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.averageSpeed.toLocalizedSpeed()
            )
        )
        requireBinding.bottomSheet.rideDetailMaxElevationValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.maxAltitude.toLocalizedLength()
            )
        )
        requireBinding.bottomSheet.rideDetailAvgElevationValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.averageAltitude.toLocalizedLength()
            )
        )
        requireBinding.bottomSheet.rideDetailMaxLeftLeanValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.maxLeftLeanAngle
            )
        )
        requireBinding.bottomSheet.rideDetailMaxRightLeanValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.maxRightLeanAngle
            )
        )
    }

    /**
     * Called from onResume, so the unit labels are set again every time the fragment comes back to
     * the foreground.
     */
    private fun bindUnits() {
        requireBinding.rideMaxSpeedUnit.setText(maxSpeedAbbr)
        requireBinding.bottomSheet.rideDetailSummaryElevationUnit.setText(elevationUnit)
        requireBinding.bottomSheet.rideDetailSummarySpeedUnit.setText(speedAbbr)
        requireBinding.bottomSheet.rideCurrentElevationUnit.setText(getElevationAbbr())
        requireBinding.bottomSheet.speedometerUnit.setText(speedAbbr)
        requireBinding.bottomSheet.rideDetailSummaryElevationUnit.setText(elevationUnit)
    }

    /**
     * Draws speed against point index as one filled line, and both y axes top out 10 above the
     * given maxSpeed; for example, 72 gives 82. Zoom gestures are off. notifyDataSetChanged
     * followed by invalidate makes the chart pick up the new data and redraw.
     */
    private fun drawChart(entries: ArrayList<Entry>, maxSpeed: Double) {
        val dataSet = LineDataSet(entries, "")
        dataSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT)
        dataSet.setColor(ColorTemplate.getHoloBlue())
        dataSet.setDrawCircles(false)
        dataSet.setLineWidth(2f)
        dataSet.setFillColor(ColorTemplate.getHoloBlue())
        dataSet.setFillAlpha(255)
        dataSet.setDrawFilled(true)
        dataSet.setDrawValues(false)
        dataSet.setHighlightLineWidth(2f)
        dataSet.setValueTextSize(9f)
        dataSet.setHighLightColor(ContextCompat.getColor(requireContext(), R.color.white))

        val lineData = LineData(dataSet)

        requireBinding.bottomSheet.rideDetailGraph.setData(lineData)
        requireBinding.bottomSheet.rideDetailGraph.setPinchZoom(false)
        requireBinding.bottomSheet.rideDetailGraph.setDoubleTapToZoomEnabled(false)

        requireBinding.bottomSheet.rideDetailGraph.axisLeft.setTextColor(ColorTemplate.getHoloBlue())
        requireBinding.bottomSheet.rideDetailGraph.axisLeft.setDrawGridLines(false)
        requireBinding.bottomSheet.rideDetailGraph.axisLeft.setDrawAxisLine(false)
        requireBinding.bottomSheet.rideDetailGraph.axisLeft.setAxisMaximum((maxSpeed + 10.0).toFloat())
        requireBinding.bottomSheet.rideDetailGraph.axisRight.setDrawAxisLine(false)
        requireBinding.bottomSheet.rideDetailGraph.axisRight.setDrawGridLines(false)
        requireBinding.bottomSheet.rideDetailGraph.axisRight.setAxisMaximum((maxSpeed + 10.0).toFloat())

        requireBinding.bottomSheet.rideDetailGraph.xAxis.setDrawAxisLine(false)

        requireBinding.bottomSheet.rideDetailGraph.description.setEnabled(false)
        requireBinding.bottomSheet.rideDetailGraph.xAxis.setDrawGridLines(false)
        requireBinding.bottomSheet.rideDetailGraph.notifyDataSetChanged()
        requireBinding.bottomSheet.rideDetailGraph.legend.setEnabled(false)

        requireBinding.bottomSheet.rideDetailGraph.invalidate()
    }

    /**
     * Logs the create-post tap with the content type and ride guid, then opens the composer for
     * this ride.
     */
    private fun openCreatePost(rideGuid: String) {
        val params = JSONObject().apply {
            put("ctype", "route")
            put("ride_guid", rideGuid)
        }
        ActionEvent(AnalyticsEventName.ScreenSavedRideDetail.amplitude)
            .log(AnalyticsEventName.TapCreatePost, params)
        ComposeActivity.startWithRide(requireContext(), rideGuid)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): CoordinatorLayout {
        binding = SavedRideDetailBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        bindUnits()

        // Requests portrait orientation each time the screen resumes.
        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // The as? cast skips clearing callbacks when the application is not an EsrApp.
        val esrapp = activity?.application as? EsrApp
        esrapp?.clearActivityCallbacks()

        // The screen view is tracked together with the ride guid on every resume.
        ScreenTracker().trackScreen(AnalyticsEventName.ScreenSavedRideDetail, rideGuid)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupMap runs first, so its onMapReady callback is registered before the one that loads
        // the ride.
        setupMap()
        // Only a fresh creation, with no saved state, loads the ride.
        if (null == savedInstanceState) {
            // The route is drawn on the map, so the ride loads once the map is ready.
            mapFragment.getMapAsync { loadRide() }
        }
    }
}
