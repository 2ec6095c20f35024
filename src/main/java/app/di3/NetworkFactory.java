/*
 * Builds RenneNiaManager through AppModule.provideRideDetailsPresenter from a RideRepository,
 * RideTracker, RealmStorage and RideApiClient and rejects null; it is called only from
 * renneNiaManager(), with a newly built repository and API client.
 */
package app.di3;

import app.prinevel.network.RideApiClient;
import app.rennenia.RenneNiaManager;
import app.elnovia.RideTracker;
import com.seltezo.prinevel.dataprovider.RealmStorage;
import com.seltezo.prinevel.dataprovider.RideRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NetworkFactory implements Factory<RenneNiaManager> {
  public static RenneNiaManager provide(AppModule module, RideRepository rideRepository, RideTracker rideTracker,
      RealmStorage realmStorage, RideApiClient rideApiClient) {
    return Preconditions.checkNotNullFromProvides(module.provideRideDetailsPresenter(rideRepository, rideTracker, realmStorage, rideApiClient));
  }
}
