package com.seltezo.esrandroid.goride.views;

/**
 * generatedComponent() is cast to this type to inject the GoRide tab.
 */
public interface GoRideInjector {

  void injectGoRide(GoRide fragment);
}
