/*
 * Assigns the given GamingService to a GameTermsFragment's gamingService field; the abstract class
 * holds only this static setter.
 */
package com.seltezo.esrandroid.fragments.gaming;

import app.gaming.GamingService;
import dagger.MembersInjector;

public abstract class GameTermsFragmentMembersInjector implements MembersInjector<GameTermsFragment> {
  public static void injectGamingService(GameTermsFragment instance, GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
