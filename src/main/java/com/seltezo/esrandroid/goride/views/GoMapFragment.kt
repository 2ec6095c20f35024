package com.seltezo.esrandroid.goride.views

import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.TrackingViewModel
import javax.inject.Inject

/**
 * The GoRide tab's map (a SupportMapFragment through its Hilt base). So far it holds what the DI
 * graph injects; the ride map's overlays come with the ride work.
 */
class GoMapFragment : Hilt_GoMapFragment() {
    @Inject lateinit var trackingViewModel: TrackingViewModel
    @Inject lateinit var ridingDataViewModel: RidingDataViewModel
}
