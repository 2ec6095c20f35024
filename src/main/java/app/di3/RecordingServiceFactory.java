/*
 * Builds the RideTracker through AppModule.provideLogger from Readiness, RiderPrefs and
 * RidingDataViewModel and rejects null; binding 5 runs it once per component and later gets reuse
 * the result.
 */
package app.di3;

import app.config.RiderPrefs;
import app.teldalia.vm.RidingDataViewModel;
import app.ride.Readiness;
import app.elnovia.RideTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RecordingServiceFactory implements Factory<RideTracker> {
  public static RideTracker provide(AppModule module, Readiness readiness, RiderPrefs riderPrefs,
      RidingDataViewModel ridingDataViewModel) {
    return Preconditions.checkNotNullFromProvides(module.provideLogger(readiness, riderPrefs, ridingDataViewModel));
  }
}
