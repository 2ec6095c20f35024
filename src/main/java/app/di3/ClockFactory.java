/*
 * Builds RiderPrefs through AppModule.provideSdkSettings from the Application, RideViewModel and
 * SharedPreferences and rejects null; binding 0 runs it once and caches the result for the
 * component.
 */
package app.di3;

import android.app.Application;
import android.content.SharedPreferences;

import app.config.RiderPrefs;
import app.teldalia.vm.RideViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ClockFactory implements Factory<RiderPrefs> {
  public static RiderPrefs provide(AppModule module, Application application, RideViewModel rideViewModel,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(module.provideSdkSettings(application, rideViewModel, sharedPreferences));
  }
}
