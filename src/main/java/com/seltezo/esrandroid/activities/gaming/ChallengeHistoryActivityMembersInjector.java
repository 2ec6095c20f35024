/*
 * Copies the supplied GamingService into a ChallengeHistoryActivity's gamingService field through
 * a static method, so no injector instance is needed to call it.
 */
package com.seltezo.esrandroid.activities.gaming;

import app.gaming.GamingService;
import dagger.MembersInjector;

public abstract class ChallengeHistoryActivityMembersInjector implements MembersInjector<ChallengeHistoryActivity> {
  public static void injectGamingService(ChallengeHistoryActivity instance,
      GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
