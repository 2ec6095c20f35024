package com.seltezo.esrandroid.gaming.views;

/**
 * generatedComponent() is cast to this type to inject the challenge detail sheet.
 */
public interface ChallengeDetailComponent {

  void injectChallengeDetail(ChallengeDetailBottomSheetFragment fragment);
}
