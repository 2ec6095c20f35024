/*
 * Returns the RecordingNotifier that AppModule.provideUnitsHelper builds from the Application, a
 * DistanceFormatter and the RidingDataViewModel, throwing NullPointerException if the module
 * returns null.
 */
package app.di3;

import android.app.Application;

import app.teldalia.vm.RidingDataViewModel;
import app.ride.DistanceFormatter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import notification.service.RecordingNotifier;

public abstract class ActivityFactory implements Factory<RecordingNotifier> {
  public static RecordingNotifier provide(AppModule module, Application application, DistanceFormatter distanceFormatter,
      RidingDataViewModel ridingDataViewModel) {
    return Preconditions.checkNotNullFromProvides(module.provideUnitsHelper(application, distanceFormatter, ridingDataViewModel));
  }
}
