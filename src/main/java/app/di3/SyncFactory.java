/*
 * Dagger factory that builds the UploadableRideProvider in ServiceModule from Realm storage and a
 * sensor point repository.
 */
package app.di3;

import upload.UploadableRideProvider;
import com.seltezo.prinevel.dataprovider.RealmStorage;
import com.seltezo.prinevel.dataprovider.SensorPointRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SyncFactory implements Factory<UploadableRideProvider> {
    /**
     * Combines Realm storage with the sensor point repository through
     * provideUploadableRideProvider, then applies checkNotNullFromProvides.
     */
    public static UploadableRideProvider provide(
            ServiceModule instance,
            RealmStorage realmStorage,
            SensorPointRepository sensorPointRepository) {
        // Storage comes before the repository to match the module method's parameters; nothing is
        // cached, and a null result throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(
                instance.provideUploadableRideProvider(
                        realmStorage, sensorPointRepository));
    }
}
