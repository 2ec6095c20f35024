/*
 * Assigns the given GamingService to a ChallengeProgressBottomSheet's gamingService field; the
 * abstract class holds only this static setter.
 */
package com.seltezo.esrandroid.gaming.views;

import app.gaming.GamingService;
import dagger.MembersInjector;

public abstract class ChallengeProgressBottomSheetMembersInjector implements MembersInjector<ChallengeProgressBottomSheet> {
  public static void injectGamingService(ChallengeProgressBottomSheet instance, GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
