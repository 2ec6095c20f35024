package com.seltezo.esrandroid.myspin.activities;

/**
 * This is implemented by the object that generatedComponent returns.
 * Hilt_MySpinPrineVelActivity.inject casts to this type.
 */
public interface PrineVelActivityInjector {
  void injectPrineVelActivity(MySpinPrineVelActivity activity);
}
