package com.seltezo.esrandroid.activities.gaming;

import app.gaming.GamingService;
import q7.b_2;

public abstract class ChallengeHistoryActivityMembersInjector implements b_2<ChallengeHistoryActivity> {
  public static void injectGamingService(ChallengeHistoryActivity instance,
      GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
