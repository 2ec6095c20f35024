package com.seltezo.esrandroid.goride.views;

/**
 * generatedComponent() is cast to this type to inject SaveRideFragment.
 */
public interface SaveRideFragmentComponent {

  void injectSaveRideFragment(SaveRideFragment fragment);
}
