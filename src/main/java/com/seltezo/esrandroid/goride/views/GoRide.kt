/*
 * Runs the ride tab's screen. It inflates a view binding, adds the map and ride-panel child
 * fragments, and wires buttons for settings, recording, saving and opening full-screen pages. The
 * record button reads the current recording state from ridingDataViewModel and either pauses or
 * starts tracking through PrineVelManager. A coroutine collects that same state flow while the
 * view is started and redraws the record, save and settings controls, so the UI follows the flow
 * rather than the click. The binding exists only between onCreateView and onDestroyView.
 */
package com.seltezo.esrandroid.goride.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.contact.PrineVelManager
import app.contact.RecordingState
import app.databinding.GoRideBinding
import app.teldalia.vm.RidingDataViewModel
import app.gaming.GamingService
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.SensorDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.ui.items.ConnectionViewModel
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.core.views.SettingsBottomDialogFragment
import com.seltezo.esrandroid.fragments.GoRidePanelFragment
import javax.inject.Inject
import kotlinx.coroutines.launch
import permissions.PermissionCallback

/**
 * The hub's GoRide tab: the ride map, the ride panel (speed, distance, duration) and the ride
 * controls. The record button starts a ride, pauses it and resumes it through the ride SDK
 * (PrineVelManager); a paused ride is saved from the save button, which opens the save screen.
 */
class GoRide : Hilt_GoRide() {
    /**
     * Field injection fills these. Reading one before that throws, since a lateinit property has
     * no default value.
     */
    @Inject lateinit var gamingService: GamingService
    @Inject lateinit var trackingViewModel: TrackingViewModel
    @Inject lateinit var ridingDataViewModel: RidingDataViewModel
    @Inject lateinit var rideViewModel: RideViewModel
    @Inject lateinit var sensorDataViewModel: SensorDataViewModel
    @Inject lateinit var connectionViewModel: ConnectionViewModel

    private var permissionCallback: PermissionCallback? = null
    /**
     * Null outside the view's lifetime, so later code uses binding?. or returns early, and a late
     * callback does nothing.
     */
    private var binding: GoRideBinding? = null

    fun setPermissionCallback(callback: PermissionCallback) {
        permissionCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        GoRideBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Checking for the panel skips adding fresh fragments after recreation, when the child
        // manager has already restored both. commitNow makes them exist before the my-location
        // handler below looks up the map.
        if (childFragmentManager.findFragmentById(R.id.ride_panel) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.new_goride_map, GoMapFragment())
                .replace(R.id.ride_panel, GoRidePanelFragment())
                .commitNow()
        }
        binding.configButton.setOnClickListener {
            ActionEvent(AnalyticsEventName.ScreenGoRide.amplitude).sendEvent(AnalyticsEventName.TapSettingsButton)
            SettingsBottomDialogFragment().show(childFragmentManager, SettingsBottomDialogFragment::class.java.simpleName)
        }
        binding.recordButton.setOnClickListener { toggleRecording() }
        binding.saveButton.setOnClickListener { open(DisplayFragment.SaveCurrentRide) }
        binding.nearbyButton.setOnClickListener { open(DisplayFragment.NearMe) }
        binding.groupButton.setOnClickListener { open(DisplayFragment.DalriTec) }
        // The safe cast makes the tap do nothing when the map slot holds no GoMapFragment.
        binding.myLocation.setOnClickListener {
            (childFragmentManager.findFragmentById(R.id.new_goride_map) as? GoMapFragment)?.centerOnRider()
        }
        // repeatOnLifecycle cancels collection below STARTED and restarts it on return, so the
        // controls are redrawn from the flow's current value each time the tab comes back.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                ridingDataViewModel.recordingStateFlow.collect { showRecordingState(it) }
            }
        }
    }

    private fun open(fragment: DisplayFragment) {
        PortraitFullScreenActivity.createIntent(requireContext(), fragment)
    }

    /**
     * Recording pauses; a stopped or paused ride starts or resumes. Without a location fix yet the
     * SDK does not start, and the button stays as it is.
     */
    private fun toggleRecording() {
        try {
            // The choice uses the flow's value at click time, not the button's icon, so a tap
            // before the first redraw still acts on the real state.
            if (ridingDataViewModel.recordingStateFlow.value == RecordingState.Recording) {
                PrineVelManager.pauseRecording()
            } else {
                PrineVelManager.startLocationTracking()
            }
        } catch (e: PrineVelManager.NoLocationPermissionError) {
            // Only the missing-permission error is caught. The label then stays visible until a
            // Recording state hides it in showRecordingState.
            binding?.errorLabel?.apply {
                setText(R.string.ride_record_location_disabled)
                visibility = View.VISIBLE
            }
        }
    }

    /** While recording the ride settings are hidden; a paused ride can be saved. */
    private fun showRecordingState(state: RecordingState) {
        val binding = binding ?: return
        // Example: Paused gives the play icon, a visible save button and visible settings.
        // Recording gives the pause icon and hides both. Any other state shows play and settings
        // but no save.
        val recording = state == RecordingState.Recording
        binding.recordButton.setImageResource(
            if (recording) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
        binding.saveButton.visibility = if (state == RecordingState.Paused) View.VISIBLE else View.GONE
        binding.configGroup.visibility = if (recording) View.GONE else View.VISIBLE
        // The error label is cleared only once recording actually starts; other states leave it as
        // it is.
        if (recording) binding.errorLabel.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view tree be collected while the fragment instance lives
        // on, for example on the back stack.
        binding = null
    }
}
