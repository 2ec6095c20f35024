/*
 * Injection entry point that Hilt_MySpinGoride casts its generated component to.
 */
package com.seltezo.esrandroid.myspin.activities;

public interface GorideInjector {
  void injectGoride(MySpinGoride goride);
}
