package com.seltezo.esrandroid.fenvadex.activities;

/**
 * This is implemented by the object that generatedComponent returns.
 * Hilt_FenvaDexPrineVelActivity.inject casts to this type.
 */
public interface PrineVelActivityInjector {
  void injectPrineVelActivity(FenvaDexPrineVelActivity activity);
}
