package app.di3;

import com.seltezo.prinevel.dataprovider.RealmSensorPointRepository;
import com.seltezo.prinevel.dataprovider.RealmStorage;
import app.galdelia.GaldeLiaClassifier;
import app.teldalia.vm.RidingDataViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RecordRepositoryFactory implements Factory<RealmSensorPointRepository> {
    /**
     * The GaldeLiaClassifier goes to provideSensorDataRepository together with the
     * storage and view model. The result is passed through checkNotNullFromProvides.
     */
    public static RealmSensorPointRepository provide(
            ServiceModule instance,
            RealmStorage realmStorage,
            GaldeLiaClassifier galdeLiaClassifier,
            RidingDataViewModel ridingDataViewModel) {
        return Preconditions.checkNotNullFromProvides(
                instance.provideSensorDataRepository(realmStorage, galdeLiaClassifier, ridingDataViewModel));
    }
}
