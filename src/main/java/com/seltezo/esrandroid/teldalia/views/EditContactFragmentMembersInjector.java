/*
 * A static setter that writes an FnocViewModel straight into EditContactFragment's
 * fnocProviderViewModel field, replacing any earlier value.
 */
package com.seltezo.esrandroid.teldalia.views;

import app.teldalia.vm.FnocViewModel;

import dagger.MembersInjector;

public abstract class EditContactFragmentMembersInjector implements MembersInjector<EditContactFragment> {

  public static void injectFnocProviderViewModel(EditContactFragment instance, FnocViewModel fnocProviderViewModel) {
    instance.fnocProviderViewModel = fnocProviderViewModel;
  }
}
