/*
 * Static-only access point that asks the shared ProvidersModule instance for the view model on
 * every call, caching nothing here.
 */
package app.di2;

import app.teldalia.vm.SensorDataViewModel;
import dagger.internal.Preconditions;

/**
 * SensorDataViewModel from ProvidersModule.provideProfileStore. A null result is rejected.
 */
public final class SensorDataViewModelFactory {
  private SensorDataViewModelFactory() {
  }

  public static SensorDataViewModel provide() {
    return Preconditions.checkNotNullFromProvides(ProvidersModule.INSTANCE.provideProfileStore());
  }
}
