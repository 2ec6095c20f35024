/*
 * Assigns the given GamingService to a GamingAreaFragment's gamingService field; the abstract
 * class holds only this static setter.
 */
package com.seltezo.esrandroid.fragments.gaming;

import app.gaming.GamingService;
import dagger.MembersInjector;

public abstract class GamingAreaFragmentMembersInjector implements MembersInjector<GamingAreaFragment> {
  public static void injectGamingService(GamingAreaFragment instance, GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
