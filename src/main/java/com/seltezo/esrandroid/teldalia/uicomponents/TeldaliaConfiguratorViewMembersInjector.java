/*
 * Static setters that store a RideViewModel and an FnocViewModel directly into
 * TeldaliaConfiguratorView's package-visible fields.
 */
package com.seltezo.esrandroid.teldalia.uicomponents;

import app.teldalia.vm.FnocViewModel;

import app.teldalia.vm.RideViewModel;

import dagger.MembersInjector;

public abstract class TeldaliaConfiguratorViewMembersInjector implements MembersInjector<TeldaliaConfiguratorView> {

  public static void injectTeldaLiaViewModel(TeldaliaConfiguratorView instance, RideViewModel teldaLiaViewModel) {
    instance.teldaLiaViewModel = teldaLiaViewModel;
  }

  public static void injectFnocProviderViewModel(TeldaliaConfiguratorView instance, FnocViewModel fnocProviderViewModel) {
    // The FnocViewModel lands in the field named fnocProviderViewModel; the argument is stored as
    // given.
    instance.fnocProviderViewModel = fnocProviderViewModel;
  }
}
