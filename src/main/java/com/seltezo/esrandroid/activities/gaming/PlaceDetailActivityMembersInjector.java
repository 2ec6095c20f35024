/*
 * Assigns the given GamingService to a PlaceDetailActivity's gamingService field through a static
 * method that needs no instance of this class.
 */
package com.seltezo.esrandroid.activities.gaming;

import app.gaming.GamingService;
import dagger.MembersInjector;

public abstract class PlaceDetailActivityMembersInjector implements MembersInjector<PlaceDetailActivity> {
  public static void injectGamingService(PlaceDetailActivity instance,
      GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
