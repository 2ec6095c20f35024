/*
 * Returns RideViewModel from AppModule.provideTeldaLiaViewModel and rejects null; binding 1 caches
 * it for the component.
 */
package app.di3;

import app.teldalia.vm.RideViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SettingsFactory implements Factory<RideViewModel> {
  public static RideViewModel provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideTeldaLiaViewModel());
  }
}
