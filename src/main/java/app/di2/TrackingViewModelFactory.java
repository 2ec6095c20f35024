package app.di2;

import app.teldalia.vm.TrackingViewModel;
import dagger.internal.Preconditions;

/**
 * TrackingViewModel from ProvidersModule.provideTripStore. A null result is rejected.
 */
public final class TrackingViewModelFactory {
  private TrackingViewModelFactory() {
  }

  public static TrackingViewModel provide() {
    return Preconditions.checkNotNullFromProvides(ProvidersModule.INSTANCE.provideTripStore());
  }
}
