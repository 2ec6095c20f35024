/*
 * Static setters that assign MySpinGoride's injected view models, the tracking model to
 * locationViewModel and the riding-data model to ridingDataViewModel.
 */
package com.seltezo.esrandroid.myspin.activities;

import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.TrackingViewModel;

import dagger.MembersInjector;

public abstract class GorideMembersInjector implements MembersInjector<MySpinGoride> {
  public static void injectLocationViewModel(MySpinGoride instance, TrackingViewModel locationViewModel) {
    instance.locationViewModel = locationViewModel;
  }

  public static void injectRidingDataViewModel(MySpinGoride instance, RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }
}
