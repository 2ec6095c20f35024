/*
 * Hilt_PortraitFullScreenActivity.inject casts its component to this interface before injecting.
 */
package com.seltezo.esrandroid.core.views;

public interface PortraitFullScreenActivityInjector {

  void injectPortraitFullScreenActivity(PortraitFullScreenActivity activity);
}
