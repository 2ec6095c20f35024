/*
 * Static helpers that assign the tracking and riding data view models to a CustomMySpinMap's
 * injected fields, one view model per method.
 */
package com.seltezo.esrandroid.myspin.components;

import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.TrackingViewModel;

import dagger.MembersInjector;

public abstract class CustomMySpinMapMembersInjector implements MembersInjector<CustomMySpinMap> {
  public static void injectLocationViewModel(CustomMySpinMap instance, TrackingViewModel locationViewModel) {
    instance.locationViewModel = locationViewModel;
  }

  public static void injectRidingDataViewModel(CustomMySpinMap instance, RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }
}
