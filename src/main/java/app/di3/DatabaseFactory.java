/*
 * Returns the TrackingViewModel from AppModule.provideLocationViewModel and rejects null; binding
 * 4 caches it.
 */
package app.di3;

import app.teldalia.vm.TrackingViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DatabaseFactory implements Factory<TrackingViewModel> {
  public static TrackingViewModel provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideLocationViewModel());
  }
}
