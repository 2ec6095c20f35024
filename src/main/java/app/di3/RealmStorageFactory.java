/*
 * Returns the dataprovider RideRecorder that AppModule.provideDataStorage builds over a
 * RealmStorage and rejects null; rideRecorder() calls it on every use with the cached
 * RealmStorage.
 */
package app.di3;

import com.seltezo.prinevel.dataprovider.RealmStorage;
import com.seltezo.prinevel.dataprovider.RideRecorder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RealmStorageFactory implements Factory<RideRecorder> {
  public static RideRecorder provide(AppModule module, RealmStorage realmStorage) {
    return Preconditions.checkNotNullFromProvides(module.provideDataStorage(realmStorage));
  }
}
