/*
 * Stores the given TrackingViewModel straight into NearbyFragment's locationViewModel field, so
 * that field must be visible from this package.
 */
package com.seltezo.esrandroid.nearby.views;

import app.teldalia.vm.TrackingViewModel;
import dagger.MembersInjector;

public abstract class NearbyFragmentMembersInjector implements MembersInjector<NearbyFragment> {
  public static void injectLocationViewModel(NearbyFragment instance, TrackingViewModel locationViewModel) {
    instance.locationViewModel = locationViewModel;
  }
}
