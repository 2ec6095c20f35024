package app.di3;

import com.seltezo.prinevel.dataprovider.RealmSensorPointRepository;
import com.seltezo.prinevel.dataprovider.RealmStorage;
import app.galdelia.GaldeLiaClassifier;
import app.teldalia.vm.RidingDataViewModel;
import D7.b_2;
import D7.d_2;

public final class RecordRepositoryFactory implements b_2<RealmSensorPointRepository> {
    /**
     * The GaldeLiaClassifier named apiClient goes to provideSensorDataRepository together with the
     * storage and view model. The result is passed through d_2.e.
     */
    public static RealmSensorPointRepository provide(
            ServiceModule instance,
            RealmStorage realmStorage,
            GaldeLiaClassifier apiClient,
            RidingDataViewModel ridingDataViewModel) {
        return d_2.e(
                instance.provideSensorDataRepository(realmStorage, apiClient, ridingDataViewModel));
    }
}
