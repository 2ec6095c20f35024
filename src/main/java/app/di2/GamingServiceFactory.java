/*
 * Static bridge from an AppModule instance, the Application and a FileStorage to a GamingService,
 * keeping no state between calls.
 */
package app.di2;

import android.app.Application;

import app.gaming.GamingService;
import app.storage.FileStorage;
import dagger.internal.Preconditions;

/**
 * GamingService from AppModule.provideStorageManager. A null result is rejected.
 */
public final class GamingServiceFactory {
  private GamingServiceFactory() {
  }

  public static GamingService provide(AppModule module, Application application, FileStorage storage) {
    // Both arguments go to provideStorageManager as given.
    return Preconditions.checkNotNullFromProvides(module.provideStorageManager(application, storage));
  }
}
