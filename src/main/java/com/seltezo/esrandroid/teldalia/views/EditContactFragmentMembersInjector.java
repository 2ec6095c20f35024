package com.seltezo.esrandroid.teldalia.views;

import app.teldalia.vm.FnocViewModel;

import q7.b_2;

public final class EditContactFragmentMembersInjector implements b_2<EditContactFragment> {

  /**
   * A direct store, so fnocProviderViewModel must stay visible within this package.
   */
  public static void injectFnocProviderViewModel(EditContactFragment instance, FnocViewModel f) {
    instance.fnocProviderViewModel = f;
  }
}
