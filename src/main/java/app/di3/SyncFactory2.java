/*
 * Builds the RealmStorage through AppModule.provideRealmStorage, passing all ten inputs on in the
 * order received, and throws NullPointerException if the module returns null. Binding 6 calls it
 * once per component; by then TeldaLiaManager, RideTracker, RiderPrefs and the view models have
 * already been built for it, while Orientation and Readiness arrive newly requested.
 */
package app.di3;

import android.app.Application;

import app.config.RiderPrefs;
import app.teldalia.model.TeldaLiaManager;
import app.teldalia.vm.RideViewModel;
import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.SensorDataViewModel;
import app.ride.DeviceInfo;
import app.ride.Orientation;
import app.ride.Readiness;
import app.elnovia.RideTracker;
import com.seltezo.prinevel.dataprovider.RealmStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SyncFactory2 implements Factory<RealmStorage> {
  public static RealmStorage provide(AppModule module, Application application, DeviceInfo.BatteryState batteryState,
      Orientation orientation, Readiness readiness, RideViewModel rideViewModel, RidingDataViewModel ridingDataViewModel,
      SensorDataViewModel sensorDataViewModel, RiderPrefs riderPrefs, TeldaLiaManager teldaLiaManager, RideTracker rideTracker) {
    return Preconditions.checkNotNullFromProvides(module.provideRealmStorage(application, batteryState, orientation, readiness, rideViewModel, ridingDataViewModel, sensorDataViewModel, riderPrefs, teldaLiaManager, rideTracker));
  }
}
