/*
 * Returns the RideUploader from AppModule.provideRideUploader given the Application and
 * RideTracker and rejects null; binding 17 caches it for recordRideRecorder().
 */
package app.di3;

import android.app.Application;

import app.elnovia.RideTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import upload.RideUploader;

public abstract class UploadFactory implements Factory<RideUploader> {
  public static RideUploader provide(AppModule module, Application application, RideTracker rideTracker) {
    return Preconditions.checkNotNullFromProvides(module.provideRideUploader(application, rideTracker));
  }
}
