/*
 * Declares one void method that implementations use to act on a MySpinNearby instance.
 */
package com.seltezo.esrandroid.myspin.activities;

public interface NearbyInjector {
  void injectNearby(MySpinNearby nearby);
}
