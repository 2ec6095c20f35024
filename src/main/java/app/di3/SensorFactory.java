/*
 * Builds RideIncidentRepository through AppModule.provideRideUploadApi from Readiness,
 * RideTracker, Contacts and RiderPrefs and rejects null; binding 10 runs it once and shares the
 * result with TeldaLiaManager, RideRecorderManager and RegisterRideWorker.
 */
package app.di3;

import app.config.RiderPrefs;
import app.ride.Readiness;
import app.elnovia.RideTracker;
import app.prinevel.network.RideIncidentRepository;
import contacts.Contacts;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SensorFactory implements Factory<RideIncidentRepository> {
  public static RideIncidentRepository provide(AppModule module, Readiness readiness, RideTracker rideTracker,
      Contacts contacts, RiderPrefs riderPrefs) {
    return Preconditions.checkNotNullFromProvides(module.provideRideUploadApi(readiness, rideTracker, contacts, riderPrefs));
  }
}
