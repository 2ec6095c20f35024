/*
 * Dagger factory that gets a SensorPointRepository from the module's provideGaldeLiaRepository,
 * given Realm storage, the classifier and the riding-data view model.
 */
package app.di3;

import com.seltezo.prinevel.dataprovider.RealmStorage;
import com.seltezo.prinevel.dataprovider.SensorPointRepository;
import app.galdelia.GaldeLiaClassifier;
import app.teldalia.vm.RidingDataViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RecordStoreFactory implements Factory<SensorPointRepository> {
    /**
     * Same inputs as RecordRepositoryFactory, but sent to provideGaldeLiaRepository. The result is
     * exposed as SensorPointRepository after checkNotNullFromProvides.
     */
    public static SensorPointRepository provide(
            ServiceModule instance,
            RealmStorage realmStorage,
            GaldeLiaClassifier galdeLiaClassifier,
            RidingDataViewModel ridingDataViewModel) {
        // Each call asks the module anew, with no caching in this class; a null result makes
        // checkNotNullFromProvides throw NullPointerException instead of returning.
        return Preconditions.checkNotNullFromProvides(
                instance.provideGaldeLiaRepository(realmStorage, galdeLiaClassifier, ridingDataViewModel));
    }
}
