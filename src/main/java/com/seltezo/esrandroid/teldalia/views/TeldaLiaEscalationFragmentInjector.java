/*
 * Hilt_TeldaLiaEscalationFragment.inject casts its component to this type and calls it.
 */
package com.seltezo.esrandroid.teldalia.views;

public interface TeldaLiaEscalationFragmentInjector {

  void injectTeldaLiaEscalationFragment(TeldaLiaEscalationFragment fragment);
}
