package com.seltezo.esrandroid.goride.views;

/**
 * generatedComponent() is cast to this type to inject the GoRide map.
 */
public interface GoMapFragmentInjector {

  void injectGoMapFragment(GoMapFragment fragment);
}
