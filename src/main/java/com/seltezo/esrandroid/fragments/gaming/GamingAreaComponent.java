package com.seltezo.esrandroid.fragments.gaming;

/**
 * generatedComponent() is cast to this type to inject GamingAreaFragment.
 */
public interface GamingAreaComponent {

  void injectGamingArea(GamingAreaFragment fragment);
}
