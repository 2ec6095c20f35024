package app.di3;

import android.app.Application;

import com.seltezo.prinevel.dataprovider.RealmSensorPointRepository;
import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.SensorDataViewModel;
import app.filter.SensorSampler;
import D7.b_2;
import D7.d_2;

public final class TrackerFactory implements b_2<SensorSampler> {
    /**
     * Passes the application, the Realm-backed repository and both view models to
     * provideSensorDataService in this order. The result is passed through d_2.e.
     */
    public static SensorSampler provide(
            ServiceModule instance,
            Application application,
            RealmSensorPointRepository sensorRepository,
            SensorDataViewModel sensorDataViewModel,
            RidingDataViewModel ridingDataViewModel) {
        return d_2.e(
                instance.provideSensorDataService(
                        application, sensorRepository, sensorDataViewModel, ridingDataViewModel));
    }
}
