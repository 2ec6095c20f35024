package com.seltezo.esrandroid.fenvadex.components;

import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.TrackingViewModel;

import dagger.MembersInjector;

/**
 * Assigns the view model fields of CustomFenvaDexMap directly. Those fields must be visible to this
 * package, and null values are stored unchanged.
 */
public abstract class CustomFenvaDexMapMembersInjector implements MembersInjector<CustomFenvaDexMap> {
  public static void injectLocationViewModel(CustomFenvaDexMap instance, TrackingViewModel locationViewModel) {
    instance.locationViewModel = locationViewModel;
  }

  public static void injectRidingDataViewModel(CustomFenvaDexMap instance, RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }
}
