package com.seltezo.esrandroid.fragments.gaming;

/**
 * generatedComponent() is cast to this type to inject GameTermsFragment.
 */
public interface GameTermsComponent {

  void injectGameTerms(GameTermsFragment fragment);
}
