package com.seltezo.esrandroid.activities.gaming;

import app.gaming.GamingService;
import q7.b_2;

public abstract class PlaceDetailActivityMembersInjector implements b_2<PlaceDetailActivity> {
  public static void injectGamingService(PlaceDetailActivity instance,
      GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
