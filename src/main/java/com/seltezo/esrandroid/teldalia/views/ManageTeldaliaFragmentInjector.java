package com.seltezo.esrandroid.teldalia.views;

/**
 * generatedComponent() is cast to this type to inject ManageTeldaliaFragment.
 */
public interface ManageTeldaliaFragmentInjector {

  void injectManageTeldaliaFragment(ManageTeldaliaFragment fragment);
}
