package app.di3;

import upload.UploadableRideProvider;
import com.seltezo.prinevel.dataprovider.RealmStorage;
import com.seltezo.prinevel.dataprovider.SensorPointRepository;
import D7.b_2;
import D7.d_2;

public final class SyncFactory implements b_2<UploadableRideProvider> {
    /**
     * Combines Realm storage with the sensor point repository through
     * provideUploadableRideProvider, then applies d_2.e.
     */
    public static UploadableRideProvider provide(
            ServiceModule instance,
            RealmStorage realmStorage,
            SensorPointRepository sensorPointRepository) {
        return d_2.e(
                instance.provideUploadableRideProvider(
                        realmStorage, sensorPointRepository));
    }
}
