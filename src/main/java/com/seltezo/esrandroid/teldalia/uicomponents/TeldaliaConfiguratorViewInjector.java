/*
 * Target of the component cast in Hilt_TeldaliaConfiguratorView.inject; declares one injection
 * method.
 */
package com.seltezo.esrandroid.teldalia.uicomponents;

public interface TeldaliaConfiguratorViewInjector {

  void injectTeldaliaConfiguratorView(TeldaliaConfiguratorView view);
}
