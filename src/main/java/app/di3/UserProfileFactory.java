/*
 * Returns RideSensor from AppModule.provideActivityRecognition and rejects null; binding 18 caches
 * it for recordRideRecorder().
 */
package app.di3;

import app.filter.RideSensor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UserProfileFactory implements Factory<RideSensor> {
  public static RideSensor provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideActivityRecognition());
  }
}
