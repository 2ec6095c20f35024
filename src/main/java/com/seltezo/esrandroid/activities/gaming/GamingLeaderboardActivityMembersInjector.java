package com.seltezo.esrandroid.activities.gaming;

import app.gaming.GamingService;
import q7.b_2;

public abstract class GamingLeaderboardActivityMembersInjector implements b_2<GamingLeaderboardActivity> {
  public static void injectGamingService(GamingLeaderboardActivity instance, GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
