/*
 * Static setters that store view models directly in GoMapFragment's fields. Each one only assigns
 * the value it is given, so those fields must be writable from this package.
 */
package com.seltezo.esrandroid.goride.views;

import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.TrackingViewModel;
import dagger.MembersInjector;

public abstract class GoMapFragmentMembersInjector implements MembersInjector<GoMapFragment> {
  public static void injectTrackingViewModel(GoMapFragment instance, TrackingViewModel trackingViewModel) {
    instance.trackingViewModel = trackingViewModel;
  }

  public static void injectUserPreferences(GoMapFragment instance, RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }
}
