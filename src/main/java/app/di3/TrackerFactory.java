package app.di3;

import android.app.Application;

import com.seltezo.prinevel.dataprovider.RealmSensorPointRepository;
import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.SensorDataViewModel;
import app.filter.SensorSampler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class TrackerFactory implements Factory<SensorSampler> {
    /**
     * Passes the application, the Realm-backed repository and both view models to
     * provideSensorDataService in this order. The result is passed through checkNotNullFromProvides.
     */
    public static SensorSampler provide(
            ServiceModule instance,
            Application application,
            RealmSensorPointRepository sensorRepository,
            SensorDataViewModel sensorDataViewModel,
            RidingDataViewModel ridingDataViewModel) {
        return Preconditions.checkNotNullFromProvides(
                instance.provideSensorDataService(
                        application, sensorRepository, sensorDataViewModel, ridingDataViewModel));
    }
}
