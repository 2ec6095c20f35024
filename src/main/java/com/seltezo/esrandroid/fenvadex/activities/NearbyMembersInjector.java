package com.seltezo.esrandroid.fenvadex.activities;

import app.teldalia.vm.TrackingViewModel;

import dagger.MembersInjector;

/**
 * Sets FenvaDexNearby.locationViewModel directly, so that field must be visible to this package.
 */
public abstract class NearbyMembersInjector implements MembersInjector<FenvaDexNearby> {
  public static void injectLocationViewModel(FenvaDexNearby instance, TrackingViewModel locationViewModel) {
    instance.locationViewModel = locationViewModel;
  }
}
