/*
 * Dagger factory that builds the LocationTracker in ServiceModule from the fused location client,
 * the ride tracker and the tracking and riding-data view models.
 */
package app.di3;

import com.google.android.gms.location.FusedLocationProviderClient;
import location.tracking.LocationTracker;
import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.TrackingViewModel;
import app.elnovia.RideTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ManagerFactory implements Factory<LocationTracker> {
    /**
     * Passes the client, tracker and both view models to provideLocationProvider in this order,
     * then applies checkNotNullFromProvides.
     */
    public static LocationTracker provide(
            ServiceModule instance,
            FusedLocationProviderClient fusedLocationClient,
            RideTracker rideTracker,
            TrackingViewModel trackingViewModel,
            RidingDataViewModel ridingDataViewModel) {
        // Nothing is cached here, so each call asks the module again; whether one tracker is
        // shared is left to the module or the component. A null result throws
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(
                instance.provideLocationProvider(
                        fusedLocationClient, rideTracker, trackingViewModel, ridingDataViewModel));
    }
}
