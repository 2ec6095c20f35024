package com.seltezo.esrandroid.core.views;

import app.teldalia.vm.RideViewModel;

import app.teldalia.vm.RidingDataViewModel;

import dagger.MembersInjector;

public abstract class HubActivityMembersInjector implements MembersInjector<HubActivity> {

  /**
   * Direct field stores, so these HubActivity fields must stay visible within this package.
   */
  public static void injectRidingDataViewModel(HubActivity instance, RidingDataViewModel f) {
    instance.ridingDataViewModel = f;
  }

  public static void injectTeldaLiaViewModel(HubActivity instance, RideViewModel f) {
    instance.teldaLiaViewModel = f;
  }
}
