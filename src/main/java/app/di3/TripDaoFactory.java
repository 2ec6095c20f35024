/*
 * Builds FnocConfigRepository through AppModule.provideFnocProvider from a RideApiClient,
 * JsonFileStorage, the concrete RiderPrefsImpl and FnocViewModel and rejects null; binding 15 runs
 * it once, with a RiderPrefsImpl separate from the cached RiderPrefs.
 */
package app.di3;

import app.config.RiderPrefsImpl;
import app.teldalia.vm.FnocViewModel;
import app.zalbelor.FnocConfigRepository;
import app.prinevel.network.RideApiClient;
import com.seltezo.prinevel.dataprovider.JsonFileStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class TripDaoFactory implements Factory<FnocConfigRepository> {
  public static FnocConfigRepository provide(AppModule module, RideApiClient rideApiClient,
      JsonFileStorage jsonFileStorage, RiderPrefsImpl riderPrefsImpl, FnocViewModel fnocViewModel) {
    return Preconditions.checkNotNullFromProvides(module.provideFnocProvider(rideApiClient, jsonFileStorage, riderPrefsImpl, fnocViewModel));
  }
}
