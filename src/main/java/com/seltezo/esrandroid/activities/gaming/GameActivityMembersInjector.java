/*
 * Fills a GameActivity's gamingService field from a Provider held by each injector. create wraps a
 * Provider in a new injector, and injectMembers asks that Provider for a value each time it runs.
 * It then passes the value to the static injectGamingService, which does the field write and can
 * also be called on its own without an injector.
 */
package com.seltezo.esrandroid.activities.gaming;

import app.gaming.GamingService;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class GameActivityMembersInjector implements MembersInjector<GameActivity> {
  private final Provider<GamingService> gamingServiceProvider;

  public GameActivityMembersInjector(Provider<GamingService> gamingServiceProvider) {
    this.gamingServiceProvider = gamingServiceProvider;
  }

  public static MembersInjector<GameActivity> create(Provider<GamingService> gamingServiceProvider) {
    return new GameActivityMembersInjector(gamingServiceProvider);
  }

  @Override
  public void injectMembers(GameActivity instance) {
    // The Provider is read at injection time rather than at construction, so the activity receives
    // whatever the Provider yields at that moment.
    injectGamingService(instance, gamingServiceProvider.get());
  }

  public static void injectGamingService(GameActivity instance, GamingService gamingService) {
    instance.gamingService = gamingService;
  }
}
