/*
 * Returns FnocViewModel from AppModule.provideFnocProviderViewModel and rejects null; binding 11
 * caches it for the component.
 */
package app.di3;

import app.teldalia.vm.FnocViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SharedPreferencesFactory implements Factory<FnocViewModel> {
  public static FnocViewModel provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideFnocProviderViewModel());
  }
}
