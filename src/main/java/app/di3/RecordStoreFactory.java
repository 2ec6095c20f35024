package app.di3;

import com.seltezo.prinevel.dataprovider.RealmStorage;
import com.seltezo.prinevel.dataprovider.SensorPointRepository;
import app.galdelia.GaldeLiaClassifier;
import app.teldalia.vm.RidingDataViewModel;
import D7.b_2;
import D7.d_2;

public final class RecordStoreFactory implements b_2<SensorPointRepository> {
    /**
     * Same inputs as RecordRepositoryFactory, but sent to provideGaldeLiaRepository. The result is
     * exposed as SensorPointRepository after d_2.e.
     */
    public static SensorPointRepository provide(
            ServiceModule instance,
            RealmStorage realmStorage,
            GaldeLiaClassifier apiClient,
            RidingDataViewModel ridingDataViewModel) {
        return d_2.e(
                instance.provideGaldeLiaRepository(realmStorage, apiClient, ridingDataViewModel));
    }
}
