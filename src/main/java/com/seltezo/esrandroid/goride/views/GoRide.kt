package com.seltezo.esrandroid.goride.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.databinding.GoRideBinding
import app.teldalia.vm.RidingDataViewModel
import app.gaming.GamingService
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.SensorDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.ui.items.ConnectionViewModel
import com.seltezo.esrandroid.core.views.SettingsBottomDialogFragment
import javax.inject.Inject
import permissions.PermissionCallback

/**
 * The hub's GoRide tab. So far it holds what the hub and the DI graph reach: the injected
 * services, the tab's layout, the hub's permission callback and the settings button, which opens
 * the settings sheet; the ride map and recording controls come with the ride work.
 */
class GoRide : Hilt_GoRide() {
    @Inject lateinit var gamingService: GamingService
    @Inject lateinit var trackingViewModel: TrackingViewModel
    @Inject lateinit var ridingDataViewModel: RidingDataViewModel
    @Inject lateinit var rideViewModel: RideViewModel
    @Inject lateinit var sensorDataViewModel: SensorDataViewModel
    @Inject lateinit var connectionViewModel: ConnectionViewModel

    private var permissionCallback: PermissionCallback? = null
    private var binding: GoRideBinding? = null

    fun setPermissionCallback(callback: PermissionCallback) {
        permissionCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        GoRideBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.configButton?.setOnClickListener {
            ActionEvent(AnalyticsEventName.ScreenGoRide.amplitude).sendEvent(AnalyticsEventName.TapSettingsButton)
            SettingsBottomDialogFragment().show(childFragmentManager, SettingsBottomDialogFragment::class.java.simpleName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
