/*
 * Writes two view models into a ChallengeDetailBottomSheetFragment: the RidingDataViewModel into
 * ridingDataViewModel and the TrackingViewModel into locationViewModel. Each static setter touches
 * only its own field, so either may run first.
 */
package com.seltezo.esrandroid.gaming.views;

import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.TrackingViewModel;
import dagger.MembersInjector;

public abstract class ChallengeDetailBottomSheetFragmentMembersInjector implements MembersInjector<ChallengeDetailBottomSheetFragment> {
  public static void injectRidingDataViewModel(ChallengeDetailBottomSheetFragment instance, RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }

  public static void injectLocationViewModel(ChallengeDetailBottomSheetFragment instance, TrackingViewModel locationViewModel) {
    instance.locationViewModel = locationViewModel;
  }
}
