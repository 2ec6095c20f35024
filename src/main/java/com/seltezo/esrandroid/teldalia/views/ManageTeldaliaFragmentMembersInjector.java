/*
 * Static setters that store a RideViewModel, a TrackingViewModel and a ConnectionViewModel into
 * ManageTeldaliaFragment's package-visible fields. Each call overwrites its field with the
 * argument as given, null included, and touches nothing else.
 */
package com.seltezo.esrandroid.teldalia.views;

import app.teldalia.vm.RideViewModel;

import app.teldalia.vm.TrackingViewModel;

import app.ui.items.ConnectionViewModel;

import dagger.MembersInjector;

public abstract class ManageTeldaliaFragmentMembersInjector implements MembersInjector<ManageTeldaliaFragment> {

  public static void injectTeldaLiaViewModel(ManageTeldaliaFragment instance, RideViewModel teldaLiaViewModel) {
    instance.teldaLiaViewModel = teldaLiaViewModel;
  }

  public static void injectLocationViewModel(ManageTeldaliaFragment instance, TrackingViewModel locationViewModel) {
    // The TrackingViewModel goes into the field named locationViewModel.
    instance.locationViewModel = locationViewModel;
  }

  public static void injectNetworkConnectivityViewModel(ManageTeldaliaFragment instance, ConnectionViewModel networkConnectivityViewModel) {
    instance.networkConnectivityViewModel = networkConnectivityViewModel;
  }
}
