package com.seltezo.esrandroid.activities.gaming;

import app.gaming.GamingService;
import q7.b_2;

public abstract class GamingDebugActivityMembersInjector implements b_2<GamingDebugActivity> {
  public static void injectGamingService(GamingDebugActivity instance, GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
