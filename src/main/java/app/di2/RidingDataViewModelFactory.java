package app.di2;

import app.teldalia.vm.RidingDataViewModel;
import dagger.internal.Preconditions;

/**
 * RidingDataViewModel from ProvidersModule.provideRouteStore. A null result is rejected.
 */
public final class RidingDataViewModelFactory {
  private RidingDataViewModelFactory() {
  }

  public static RidingDataViewModel provide() {
    return Preconditions.checkNotNullFromProvides(ProvidersModule.INSTANCE.provideRouteStore());
  }
}
