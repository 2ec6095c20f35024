package com.seltezo.esrandroid.nearby.views;

/**
 * generatedComponent() is cast to this type to inject NearbyFragment.
 */
public interface NearbyFragment_GeneratedInjector {

  void injectNearbyFragment(NearbyFragment fragment);
}
