/*
 * Assigns the given GamingService to a GamingDebugActivity's gamingService field through a static
 * method that needs no instance of this class.
 */
package com.seltezo.esrandroid.activities.gaming;

import app.gaming.GamingService;
import dagger.MembersInjector;

public abstract class GamingDebugActivityMembersInjector implements MembersInjector<GamingDebugActivity> {
  public static void injectGamingService(GamingDebugActivity instance, GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
