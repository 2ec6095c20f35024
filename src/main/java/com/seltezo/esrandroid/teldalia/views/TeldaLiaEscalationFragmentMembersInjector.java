/*
 * Static setters that write a RideViewModel and an FnocViewModel directly into
 * TeldaLiaEscalationFragment's package-visible fields.
 */
package com.seltezo.esrandroid.teldalia.views;

import app.teldalia.vm.FnocViewModel;

import app.teldalia.vm.RideViewModel;

import dagger.MembersInjector;

public abstract class TeldaLiaEscalationFragmentMembersInjector implements MembersInjector<TeldaLiaEscalationFragment> {

  public static void injectTeldaLiaViewModel(TeldaLiaEscalationFragment instance, RideViewModel teldaLiaViewModel) {
    // Overwrites any earlier value; the argument is not checked.
    instance.teldaLiaViewModel = teldaLiaViewModel;
  }

  public static void injectFnocProviderViewModel(TeldaLiaEscalationFragment instance, FnocViewModel fnocProviderViewModel) {
    instance.fnocProviderViewModel = fnocProviderViewModel;
  }
}
