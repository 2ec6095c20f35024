/*
 * Static setters that assign each injected dependency of GoRide directly to its matching field,
 * one method per field. They only store the value passed, so GoRide's fields must be writable from
 * this package. Kotlin's lateinit properties expose their backing fields for this. Each value is
 * stored as given, with no check.
 */
package com.seltezo.esrandroid.goride.views;

import app.gaming.GamingService;
import app.teldalia.vm.RideViewModel;
import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.SensorDataViewModel;
import app.teldalia.vm.TrackingViewModel;
import app.ui.items.ConnectionViewModel;
import dagger.MembersInjector;

public abstract class GoRideMembersInjector implements MembersInjector<GoRide> {
  public static void injectGamingService(GoRide instance, GamingService gamingService) {
    instance.gamingService = gamingService;
  }

  public static void injectTrackingViewModel(GoRide instance, TrackingViewModel trackingViewModel) {
    instance.trackingViewModel = trackingViewModel;
  }

  public static void injectRidingDataViewModel(GoRide instance, RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }

  public static void injectRideViewModel(GoRide instance, RideViewModel rideViewModel) {
    instance.rideViewModel = rideViewModel;
  }

  public static void injectSensorDataViewModel(GoRide instance, SensorDataViewModel sensorDataViewModel) {
    instance.sensorDataViewModel = sensorDataViewModel;
  }

  public static void injectConnectionViewModel(GoRide instance, ConnectionViewModel connectionViewModel) {
    instance.connectionViewModel = connectionViewModel;
  }
}
