package com.seltezo.esrandroid.core.views;

import app.teldalia.vm.RidingDataViewModel;

import q7.b_2;

public final class SettingsBottomDialogFragmentMembersInjector implements b_2<SettingsBottomDialogFragment> {

  /**
   * A direct store, so ridingDataViewModel must stay visible within this package.
   */
  public static void injectRidingDataViewModel(SettingsBottomDialogFragment instance, RidingDataViewModel f) {
    instance.ridingDataViewModel = f;
  }
}
