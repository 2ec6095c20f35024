/*
 * Returns the SensorDataViewModel from AppModule.provideSensorDataViewModel and rejects null; the
 * component caches it as binding 8.
 */
package app.di3;

import app.teldalia.vm.SensorDataViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AlarmFactory implements Factory<SensorDataViewModel> {
  public static SensorDataViewModel provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideSensorDataViewModel());
  }
}
