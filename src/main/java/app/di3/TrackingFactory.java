/*
 * Returns RidingDataViewModel from AppModule.provideRidingDataViewModel and rejects null; binding
 * 3 caches it for the component.
 */
package app.di3;

import app.teldalia.vm.RidingDataViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class TrackingFactory implements Factory<RidingDataViewModel> {
  public static RidingDataViewModel provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideRidingDataViewModel());
  }
}
