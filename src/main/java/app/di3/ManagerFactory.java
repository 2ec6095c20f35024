package app.di3;

import f4.j_2;
import location.tracking.LocationTracker;
import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.TrackingViewModel;
import app.elnovia.RideTracker;
import D7.b_2;
import D7.d_2;

public final class ManagerFactory implements b_2<LocationTracker> {
    /**
     * Passes the client, tracker and both view models to provideLocationProvider in this order,
     * then applies d_2.e.
     */
    public static LocationTracker provide(
            ServiceModule instance,
            j_2 fusedLocationClient,
            RideTracker rideTracker,
            TrackingViewModel trackingViewModel,
            RidingDataViewModel ridingDataViewModel) {
        return d_2.e(
                instance.provideLocationProvider(
                        fusedLocationClient, rideTracker, trackingViewModel, ridingDataViewModel));
    }
}
