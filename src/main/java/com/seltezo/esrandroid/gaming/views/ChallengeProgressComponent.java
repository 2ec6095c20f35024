package com.seltezo.esrandroid.gaming.views;

/**
 * generatedComponent() is cast to this type to inject the challenge progress sheet.
 */
public interface ChallengeProgressComponent {

  void injectChallengeProgress(ChallengeProgressBottomSheet fragment);
}
