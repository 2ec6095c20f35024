/*
 * Assigns the given GamingService to a GamingLeaderboardActivity's gamingService field through a
 * static method that needs no instance of this class.
 */
package com.seltezo.esrandroid.activities.gaming;

import app.gaming.GamingService;
import dagger.MembersInjector;

public abstract class GamingLeaderboardActivityMembersInjector implements MembersInjector<GamingLeaderboardActivity> {
  public static void injectGamingService(GamingLeaderboardActivity instance, GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
