package trip;

import app.config.RiderPrefs;
import app.teldalia.vm.SensorDataViewModel;
import com.seltezo.prinevel.data.models.v6.Trip;

import dagger.MembersInjector;

/**
 * Sets a trip's injected fields; the rider preferences go to its settings field.
 */
public abstract class TripMembersInjector implements MembersInjector<Trip> {
  public static void injectSensorDataViewModel(Trip instance, SensorDataViewModel sensorDataViewModel) {
    instance.sensorDataViewModel = sensorDataViewModel;
  }

  public static void injectRiderPrefs(Trip instance, RiderPrefs settings) {
    instance.settings = settings;
  }
}
