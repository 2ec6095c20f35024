package com.seltezo.esrandroid.fenvadex.activities;

import app.teldalia.vm.TrackingViewModel;

import injector.MembersInjector;

/**
 * Sets FenvaDexNearby.locationViewModel directly, so that field must be visible to this package.
 */
public final class NearbyMembersInjector implements MembersInjector<FenvaDexNearby> {
  public static void injectLocationViewModel(FenvaDexNearby instance, TrackingViewModel locationViewModel) {
    instance.locationViewModel = locationViewModel;
  }
}
