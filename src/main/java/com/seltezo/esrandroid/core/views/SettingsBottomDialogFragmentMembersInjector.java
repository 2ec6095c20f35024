/*
 * A static setter that writes a RidingDataViewModel directly into SettingsBottomDialogFragment's
 * field, so that field must stay visible within this package.
 */
package com.seltezo.esrandroid.core.views;

import app.teldalia.vm.RidingDataViewModel;

import dagger.MembersInjector;

public abstract class SettingsBottomDialogFragmentMembersInjector implements MembersInjector<SettingsBottomDialogFragment> {

  public static void injectRidingDataViewModel(SettingsBottomDialogFragment instance, RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }
}
