package com.seltezo.esrandroid.teldalia.views;

import app.teldalia.vm.RideViewModel;

import dagger.MembersInjector;

public abstract class EscalateTeldaLiaActivityMembersInjector implements MembersInjector<EscalateTeldaLiaActivity> {

  /**
   * A direct store, so teldaLiaViewModel must stay visible within this package.
   */
  public static void injectTeldaLiaViewModel(EscalateTeldaLiaActivity instance, RideViewModel teldaLiaViewModel) {
    instance.teldaLiaViewModel = teldaLiaViewModel;
  }
}
