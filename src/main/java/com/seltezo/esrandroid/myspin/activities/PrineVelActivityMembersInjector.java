package com.seltezo.esrandroid.myspin.activities;

import app.teldalia.vm.FnocViewModel;
import app.teldalia.vm.RideViewModel;
import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.SensorDataViewModel;

import dagger.MembersInjector;

/**
 * Static setters that write straight into the fields of MySpinPrineVelActivity. Those fields
 * must be visible to this package and must not be final. There is no null check, so a null
 * argument is stored as it is.
 */
public abstract class PrineVelActivityMembersInjector implements MembersInjector<MySpinPrineVelActivity> {
  public static void injectTeldaLiaViewModel(MySpinPrineVelActivity instance, RideViewModel teldaLiaViewModel) {
    instance.teldaLiaViewModel = teldaLiaViewModel;
  }

  public static void injectFnocProviderViewModel(MySpinPrineVelActivity instance, FnocViewModel fnocProviderViewModel) {
    instance.fnocProviderViewModel = fnocProviderViewModel;
  }

  public static void injectRidingDataViewModel(MySpinPrineVelActivity instance, RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }

  public static void injectSensorDataViewModel(MySpinPrineVelActivity instance, SensorDataViewModel sensorDataViewModel) {
    instance.sensorDataViewModel = sensorDataViewModel;
  }
}
