/*
 * Stores a given TrackingViewModel straight into the locationViewModel field of a MySpinNearby
 * instance.
 */
package com.seltezo.esrandroid.myspin.activities;

import app.teldalia.vm.TrackingViewModel;

import dagger.MembersInjector;

public abstract class NearbyMembersInjector implements MembersInjector<MySpinNearby> {
  public static void injectLocationViewModel(MySpinNearby instance, TrackingViewModel locationViewModel) {
    // There is no null check, so a null argument is stored as it is.
    instance.locationViewModel = locationViewModel;
  }
}
