package com.seltezo.esrandroid.goride.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.GoRideBinding
import app.teldalia.vm.RidingDataViewModel
import app.gaming.GamingService
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.SensorDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.ui.items.ConnectionViewModel
import javax.inject.Inject
import permissions.PermissionCallback

/**
 * The hub's GoRide tab. So far it holds what the hub and the DI graph reach: the injected
 * services, the tab's layout and the hub's permission callback; the ride map and recording
 * controls come with the ride work.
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

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
