package app.di2;

import app.teldalia.vm.FnocViewModel;
import dagger.internal.Preconditions;

/**
 * FnocViewModel from ProvidersModule.provideRideStore. A null result is rejected.
 */
public final class FnocViewModelFactory {
  private FnocViewModelFactory() {
  }

  public static FnocViewModel provide() {
    return Preconditions.checkNotNullFromProvides(ProvidersModule.INSTANCE.provideRideStore());
  }
}
