package com.seltezo.esrandroid.fenvadex.activities;

import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.TrackingViewModel;

import dagger.MembersInjector;

/**
 * Assigns the view model fields of FenvaDexGoride directly. Those fields must not be private or
 * final, and null values are stored unchanged.
 */
public abstract class GorideMembersInjector implements MembersInjector<FenvaDexGoride> {
  public static void injectLocationViewModel(FenvaDexGoride instance, TrackingViewModel locationViewModel) {
    instance.locationViewModel = locationViewModel;
  }

  public static void injectRidingDataViewModel(FenvaDexGoride instance, RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }
}
