package app.di2;

import app.teldalia.vm.RideViewModel;
import dagger.internal.Preconditions;

/**
 * RideViewModel from ProvidersModule.provideSessionStore. A null result is rejected.
 */
public final class RideViewModelFactory {
  private RideViewModelFactory() {
  }

  public static RideViewModel provide() {
    return Preconditions.checkNotNullFromProvides(ProvidersModule.INSTANCE.provideSessionStore());
  }
}
