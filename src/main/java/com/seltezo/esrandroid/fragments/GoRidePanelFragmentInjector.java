/*
 * Declares the call through which the dependency component fills in a GoRidePanelFragment.
 */
package com.seltezo.esrandroid.fragments;

public interface GoRidePanelFragmentInjector {
  void inject(GoRidePanelFragment goRiding);
}
