/*
 * Shows live ride speed, distance and duration, and swaps to a silent-crash countdown panel when
 * ride detection reports SilentCrashed. onCreateView inflates the binding and starts six
 * collectors on the view lifecycle scope, and each one writes into that binding. The set helpers
 * both render a value and store it raw, so setMeasurementUnit can redraw the last values in a new
 * unit. onResume reapplies the unit and wires the crash-panel tap. Binding access is valid only
 * between onCreateView and onDestroyView.
 */
package com.seltezo.esrandroid.fragments

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.track
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.seltezo.esrandroid.R
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.FragmentPanelGoRideBinding
import app.future.Seconds
import app.future.getDistanceAbbr
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.contact.DistanceUnit
import app.contact.RecordingState
import app.contact.RideDetectionState
import app.device.UserPreferences
import di.getAppState
import app.util.toKmOrMiles
import app.util.toSpeedUnits
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.RidingDataViewModel

@AndroidEntryPoint
class GoRidePanelFragment : Hilt_GoRidePanelFragment() {

    private var _binding: FragmentPanelGoRideBinding? = null
    /**
     * Throws if read outside the view's lifetime, because _binding is null before onCreateView and
     * after onDestroyView.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var teldaLiaViewModel: RideViewModel

    @Inject
    lateinit var ridingDataViewModel: RidingDataViewModel

    private var speed = 0.0
    private var distance = 0.0
    private var duration = 0.0
    private var measurementUnit = UserPreferences().getUnits()

    private val isRiding: Boolean
        get() = ridingDataViewModel.isRecording

    private fun startObservers() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The two panels are mutually exclusive: details are hidden exactly when the state is
            // SilentCrashed.
            teldaLiaViewModel.rideStateFlow.collect { state ->
                binding.ridePanelDetails.root.visibility =
                        if (state == RideDetectionState.SilentCrashed) View.GONE else View.VISIBLE
                binding.silentCrashed.root.visibility =
                        if (state == RideDetectionState.SilentCrashed) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Each emission only triggers a re-render; the shown seconds come from remainingTime,
            // truncated by toSeconds, so 4500 ms shows 4 and null shows 0.
            teldaLiaViewModel.elapsedTimeFlow.collect { milliSeconds ->
                val resource =
                    if (teldaLiaViewModel.isRecording()) {
                        R.string.teldalia_silent_mode_test
                    } else {
                        R.string.teldalia_silent_mode
                    }
                val text =
                    requireContext().getString(
                        resource,
                        TimeUnit.MILLISECONDS.toSeconds(
                            teldaLiaViewModel.remainingTime() ?: 0L
                        )
                    )
                binding.silentCrashed.silentCrashedTitle.text = text
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            ridingDataViewModel.recordingStateFlow.collect {
                // Any terminal recording state zeroes the panel and the stored fields, so a later
                // unit change redraws zeros.
                if (it == RecordingState.Stopped || it == RecordingState.Saved || it == RecordingState.Discarded) {
                    setSpeed(0.0)
                    setDistance(0.0)
                    setDuration(0.0)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            ridingDataViewModel.distanceFlow.collect { setDistance(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            ridingDataViewModel.durationFlow.collect { setDuration(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            ridingDataViewModel.speedFlow.collect { setSpeed(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        _binding = FragmentPanelGoRideBinding.inflate(inflater, container, false)
        // Must run after _binding is set, since every collector writes to the binding; scoping to
        // viewLifecycleOwner ends them with the view.
        startObservers()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Set again on every resume, replacing the previous listener.
        binding.silentCrashed.root.setOnClickListener {
            ActionEvent(AnalyticsEventName.ScreenGoRide.amplitude)
                .track(AnalyticsEventName.ActionTapSilentCrashed)
            getAppState().triggerSilentCrash()
        }
        setMeasurementUnit(UserPreferences().getUnits())
    }

    fun setMeasurementUnit(format: DistanceUnit) {
        measurementUnit = format
        binding.ridePanelDetails.distanceUnits.text = getDistanceAbbr()
        // When not recording, only the unit label changes and the stored values are not
        // re-rendered.
        if (!isRiding) return
        // Redraw the stored values so they follow the new unit
        setSpeed(speed)
        setDistance(distance)
        setDuration(duration)
    }

    private fun setDistance(newDistance: Double) {
        binding.ridePanelDetails.distance.text =
            (newDistance.toKmOrMiles(1).toString())
        // Stored unconverted, so a redraw converts again with whatever unit is current.
        distance = newDistance
    }

    private fun setDuration(newDuration: Double) {
        binding.ridePanelDetails.duration.text =
            (Seconds(newDuration).toClockString())
        duration = newDuration
    }

    private fun setSpeed(newSpeed: Double) {
        binding.ridePanelDetails.speed.text =
            ("%.0f".format(newSpeed.toSpeedUnits()))
        speed = newSpeed
    }
}
