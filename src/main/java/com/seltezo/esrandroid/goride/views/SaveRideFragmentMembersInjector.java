/*
 * Assigns the injected riding-data view model straight to SaveRideFragment's field, which must be
 * writable from this package.
 */
package com.seltezo.esrandroid.goride.views;

import app.teldalia.vm.RidingDataViewModel;
import dagger.MembersInjector;

public abstract class SaveRideFragmentMembersInjector implements MembersInjector<SaveRideFragment> {
  public static void injectRidingDataViewModel(SaveRideFragment instance, RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }
}
