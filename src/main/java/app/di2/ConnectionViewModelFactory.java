/*
 * Static-only holder whose provide() asks the shared module on every call; nothing is cached here.
 */
package app.di2;

import app.ui.items.ConnectionViewModel;
import dagger.internal.Preconditions;

/**
 * ConnectionViewModel from ProvidersModule.provideLocationTracker. A null result is rejected.
 */
public final class ConnectionViewModelFactory {
  /**
   * Private so the class is only used through its static method.
   */
  private ConnectionViewModelFactory() {
  }

  public static ConnectionViewModel provide() {
    return Preconditions.checkNotNullFromProvides(ProvidersModule.INSTANCE.provideLocationTracker());
  }
}
