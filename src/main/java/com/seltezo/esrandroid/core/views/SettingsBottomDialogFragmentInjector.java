/*
 * Hilt_SettingsBottomDialogFragment.inject casts its component here, then calls this one method.
 */
package com.seltezo.esrandroid.core.views;

public interface SettingsBottomDialogFragmentInjector {

  void injectSettingsBottomDialogFragment(SettingsBottomDialogFragment fragment);
}
