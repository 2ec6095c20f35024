/*
 * Static setters that store RideViewModel and RidingDataViewModel instances straight into
 * HubActivity's package-visible fields.
 */
package com.seltezo.esrandroid.core.views;

import app.teldalia.vm.RideViewModel;

import app.teldalia.vm.RidingDataViewModel;

import dagger.MembersInjector;

public abstract class HubActivityMembersInjector implements MembersInjector<HubActivity> {

  public static void injectRidingDataViewModel(HubActivity instance, RidingDataViewModel ridingDataViewModel) {
    // Stores the argument as given, null included, overwriting any earlier value.
    instance.ridingDataViewModel = ridingDataViewModel;
  }

  public static void injectTeldaLiaViewModel(HubActivity instance, RideViewModel teldaLiaViewModel) {
    instance.teldaLiaViewModel = teldaLiaViewModel;
  }
}
