package com.seltezo.esrandroid.teldalia.uicomponents;

import app.teldalia.vm.FnocViewModel;

import app.teldalia.vm.RideViewModel;

import dagger.MembersInjector;

public abstract class TeldaliaConfiguratorViewMembersInjector implements MembersInjector<TeldaliaConfiguratorView> {

  /**
   * Plain assignment into package-visible fields. Each call overwrites the previous value.
   */
  public static void injectTeldaLiaViewModel(TeldaliaConfiguratorView instance, RideViewModel f) {
    instance.teldaLiaViewModel = f;
  }

  public static void injectFnocProviderViewModel(TeldaliaConfiguratorView instance, FnocViewModel f) {
    instance.fnocProviderViewModel = f;
  }
}
