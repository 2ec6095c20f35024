package com.seltezo.esrandroid.teldalia.views;

import app.teldalia.vm.RideViewModel;

import q7.b_2;

public final class EscalateTeldaLiaActivityMembersInjector implements b_2<EscalateTeldaLiaActivity> {

  /**
   * A direct store, so teldaLiaViewModel must stay visible within this package.
   */
  public static void injectTeldaLiaViewModel(EscalateTeldaLiaActivity instance, RideViewModel f) {
    instance.teldaLiaViewModel = f;
  }
}
