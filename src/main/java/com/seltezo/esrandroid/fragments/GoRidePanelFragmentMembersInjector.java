/*
 * Sets the two view model fields of a GoRidePanelFragment, with one static setter per field, for
 * the generated dependency component to call.
 */
package com.seltezo.esrandroid.fragments;

import dagger.MembersInjector;

import app.teldalia.vm.RideViewModel;
import app.teldalia.vm.RidingDataViewModel;

public final class GoRidePanelFragmentMembersInjector implements MembersInjector<GoRidePanelFragment> {

  /**
   * Left empty, so calling this method on its own sets neither field.
   */
  @Override
  public void injectMembers(GoRidePanelFragment instance) {
    // Members are injected through the static methods below.
  }

  public static void injectTeldaLiaViewModel(GoRidePanelFragment instance, RideViewModel teldaLiaViewModel) {
    instance.teldaLiaViewModel = teldaLiaViewModel;
  }

  public static void injectRidingDataViewModel(GoRidePanelFragment instance, RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }
}
