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
import b3.n_2
import b3.o_2
import b3.p_2
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.application.EsrApp
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import app.databinding.SavedRideDetailBinding
import g3.d_2
import g4.b_2
import g4.c_2
import i4.g_2
import i4.h
import i4.i_2
import i4.l_2
import k3.a_2
import org.json.JSONObject
import app.context.AppRegistry
import app.contact.RideData
import app.contact.RidePoint
import app.contact.PrineVelManager
import app.future.Seconds
import app.future.elevationAbbr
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
    private val requireBinding get() = binding!!

    /**
     * Set only by newInstance; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var rideGuid: String

    private lateinit var mapFragment: SupportMapFragment
    /**
     * Assigned in onMapReady; drawRoute and updateMarker must run after that.
     */
    private lateinit var map: c_2
    /**
     * Created on the first updateMarker call, then moved for later points.
     */
    private var marker: h? = null
    private var markerPosition: LatLng? = null

    private var selectedPoint: RidePoint? = null
    /**
     * Chart entry i is built from points[i], so an entry's index finds its point.
     */
    private val points = ArrayList<RidePoint>()

    companion object {
        fun newInstance(rideGuid: String): RideDetailFragment {
            val fragment = RideDetailFragment()
            fragment.rideGuid = rideGuid
            return fragment
        }
    }

    private fun drawRoute(route: List<LatLng>): l_2 {
        val polylineOptions = l_2()
        map.e()
        polylineOptions.g(
            ContextCompat.getColor(requireContext(), R.color.story_polyline)
        )
        polylineOptions.f(route)
        map.b(polylineOptions)
        return polylineOptions
    }

    private fun setupMap() {

        val font = AppRegistry.instance.fontManager.typeface()

        requireBinding.bottomSheet.labelTime.typeface = font
        requireBinding.bottomSheet.labelAltitude.typeface = font
        requireBinding.bottomSheet.labelLean.typeface = font

        // Without the map fragment this returns quietly, and onMapReady is never registered.
        val fragment =
            childFragmentManager.findFragmentById(R.id.ride_detail_map) ?: return

        if (fragment is SupportMapFragment) {
            mapFragment = fragment
            fragment.y(::onMapReady)
        }
    }

    private fun loadRide() {
        PrineVelManager.getRideAsync(rideGuid).addOnCompleteListener { task ->
            if (null != task.error) {
                return@addOnCompleteListener
            }

            // Throws ClassCastException if the result is not a RideData.
            val ride = task.result as RideData
            setupToolbar(ride)
            bindRideStats(ride)

            // Clear first so a second load does not append duplicate points.
            points.clear()
            points.addAll(ride.ridePoints)

            val entries = arrayListOf<n_2>()

            // x and the stored data are both the list index; chartListener reads the data back to
            // pick the point.
            points.forEachIndexed { index, point ->
                entries.add(n_2(index.toFloat(), point.speed.toFloat(), index))
            }
            drawChart(entries, ride.maxSpeed)
            drawRoute(points.map { it.position })
            // Bar max is max speed in display units plus 10 headroom, e.g. 92.4 gives 102.
            requireBinding.bottomSheet.speedBar.setMax((ride.maxSpeed.toSpeedUnits() + 10.0).toInt())

            requireBinding.bottomSheet.rideDate.setText(formatMonthDay(ride.startTime))
            // Starts at the middle point, e.g. index 2 of 5. Needs at least one point: with none,
            // index 0 is out of range.
            showPoint(points[points.size / 2])
        }
    }

    private fun setupToolbar(ride: RideData) {
        requireBinding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        requireBinding.toolbar.title = ride.title
        requireBinding.toolbar.inflateMenu(R.menu.content_detail_menu)
        // Returns true for every item, so all menu clicks count as handled.
        requireBinding.toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.action_detail_share) {
                openCreatePost(ride.guid)
            }
            true
        }
    }

    private fun onMapReady(googleMap: c_2) {
        map = googleMap
        map.j(b_2.f(14.0f))
        map.l(
            g_2.f(requireContext(), R.raw.map_style)
        )
        // Attached only once the map exists, because selecting a value moves the map marker.
        requireBinding.bottomSheet.chart.setOnChartValueSelectedListener(chartListener)
    }

    /**
     * A null point shows placeholders and clears the selection; the bars and marker keep their
     * last state.
     */
    private fun showPoint(point: RidePoint?) {

        val timeText = point?.let {
            Seconds(it.durationElapsed).toShortClock()
        } ?: "--"
        requireBinding.bottomSheet.pointTime.setText(timeText)

        val speedText = point?.let {
            // "%.0f" rounds, e.g. 57.6 shows "58", while the bar below truncates it to 57.
            String.format(Locale.getDefault(), "%.0f", it.speed.toSpeedUnits())
        } ?: "00"
        requireBinding.bottomSheet.pointSpeed.setText(speedText)

        val altitudeText = point?.let {
            String.format(Locale.getDefault(), "%.1f", it.altitude.toLocalizedLength())
        } ?: "--"
        requireBinding.bottomSheet.pointAltitude.setText(altitudeText)

        val leanText = point?.let {
            String.format(Locale.getDefault(), "%.1f%s", it.leanAngle, Typography.degree)
        } ?: "--${Typography.degree}"
        requireBinding.bottomSheet.pointLean.setText(leanText)

        selectedPoint = point
        if (null == point) return

        requireBinding.bottomSheet.speedBar.setProgress(point.speed.toSpeedUnits().toInt())
        // abs lets left and right lean fill the bar alike, e.g. -32.7 gives 32.
        requireBinding.bottomSheet.leanBar.setProgress(Math.abs(point.leanAngle).toInt())
        updateMarker(point.position)
    }

    private fun updateMarker(position: LatLng?) {
        // A null position leaves the marker and camera as they are.
        if (null == position) return
        markerPosition = position

        val currentMarker = marker
        if (currentMarker == null) {
            val markerOptions = i_2()
            markerOptions.y(
                i4.c_2.b(
                    R.drawable.map_pin
                )
            )
            // Anchor at half width, 80% down the pin image.
            markerOptions.f(0.5f, 0.8f)
            markerOptions.C(position)
            marker = map.a(markerOptions)
        } else {
            currentMarker.i(position)
        }

        // The camera follows every marker update.
        map.j(b_2.b(position))
    }

    private val chartListener = object : d_2 {
        override fun b(entry: n_2?, highlight: d3.d_2?) {
            // The data goes through toString and back to Int; this works because drawChart stores
            // the Int index there. Any other data throws NumberFormatException.
            entry?.a()?.toString()?.toInt()?.let {
                showPoint(points[it])
            }
        }

        override fun a() {
        }
    }

    private fun bindRideStats(ride: RideData) {
        requireBinding.rideTotalDistance.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                toKmOrMiles(ride.distance, 1)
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
        requireBinding.bottomSheet.maxSpeedValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.maxSpeed.toSpeedUnits()
            )
        )
        requireBinding.bottomSheet.averageSpeedValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.averageSpeed.toLocalizedSpeed()
            )
        )
        requireBinding.bottomSheet.maxAltitudeValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.maxAltitude.toLocalizedLength()
            )
        )
        requireBinding.bottomSheet.averageAltitudeValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.averageAltitude.toLocalizedLength()
            )
        )
        requireBinding.bottomSheet.maxLeftLeanValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.maxLeftLeanAngle
            )
        )
        requireBinding.bottomSheet.maxRightLeanValue.setText(
            String.format(
                Locale.getDefault(),
                "%.1f",
                ride.maxRightLeanAngle
            )
        )
    }

    private fun bindUnits() {
        requireBinding.rideMaxSpeedUnit.setText(maxSpeedAbbr())
        requireBinding.bottomSheet.elevationUnit.setText(elevationUnit())
        requireBinding.bottomSheet.speedUnit.setText(speedAbbr())
        requireBinding.bottomSheet.elevationAbbr.setText(elevationAbbr())
        requireBinding.bottomSheet.pointSpeedUnit.setText(speedAbbr())
        requireBinding.bottomSheet.elevationUnit.setText(elevationUnit())
    }

    private fun drawChart(entries: ArrayList<n_2>, maxSpeed: Double) {
        val dataSet = p_2(entries, "")
        dataSet.T0(a3.i_2.a_2.LEFT)
        dataSet.U0(a_2.b())
        dataSet.j1(false)
        dataSet.i1(2f)
        dataSet.h1(a_2.b())
        dataSet.g1(255)
        dataSet.f1(true)
        dataSet.V0(false)
        dataSet.e1(2f)
        dataSet.W0(9f)
        dataSet.d1(ContextCompat.getColor(requireContext(), R.color.white))

        val lineData = o_2(dataSet)

        requireBinding.bottomSheet.chart.setData(lineData)
        requireBinding.bottomSheet.chart.setPinchZoom(false)
        requireBinding.bottomSheet.chart.setDoubleTapToZoomEnabled(false)

        requireBinding.bottomSheet.chart.axisLeft.h(a_2.b())
        requireBinding.bottomSheet.chart.axisLeft.F(false)
        requireBinding.bottomSheet.chart.axisLeft.E(false)
        // Both axes share one maximum: 10 above max speed, in the same raw units as the entries' y
        // values.
        requireBinding.bottomSheet.chart.axisLeft.D((maxSpeed + 10.0).toFloat())
        requireBinding.bottomSheet.chart.axisRight.E(false)
        requireBinding.bottomSheet.chart.axisRight.F(false)
        requireBinding.bottomSheet.chart.axisRight.D((maxSpeed + 10.0).toFloat())

        requireBinding.bottomSheet.chart.xAxis.E(false)

        requireBinding.bottomSheet.chart.description.g(false)
        requireBinding.bottomSheet.chart.xAxis.F(false)
        requireBinding.bottomSheet.chart.j()
        requireBinding.bottomSheet.chart.legend.g(false)

        requireBinding.bottomSheet.chart.invalidate()
    }

    private fun openCreatePost(rideGuid: String) {
        // Analytics parameters for the share tap.
        val params = JSONObject().apply {
            put("ctype", "route")
            put("ride_guid", rideGuid)
        }
        ActionEvent(AnalyticsEventName.ScreenSavedRideDetail.getAmplitude())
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
        // Units are re-applied on every resume, so a changed unit setting shows on return.
        bindUnits()

        // This screen asks for portrait on each resume.
        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        val esrapp = activity?.application as? EsrApp
        esrapp?.onScreenResumed()

        ScreenTracker().trackScreen(AnalyticsEventName.ScreenSavedRideDetail, rideGuid)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMap()
        // Loads only on first creation; when restored from saved state, the ride is not fetched
        // here.
        if (null == savedInstanceState) {
            loadRide()
        }
    }
}
