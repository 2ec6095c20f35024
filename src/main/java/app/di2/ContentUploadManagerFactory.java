/*
 * Static bridge that passes an AppModule instance and its two dependencies straight to the
 * module's provider method, keeping no state between calls.
 */
package app.di2;

import android.app.Application;

import app.device.UserPreferences;
import com.seltezo.esrandroid.content.ContentUploadManager;
import dagger.internal.Preconditions;

/**
 * ContentUploadManager from AppModule.provideContentUploadManager. A null result is rejected.
 */
public final class ContentUploadManagerFactory {
  private ContentUploadManagerFactory() {
  }

  public static ContentUploadManager provide(AppModule module, Application application,
      UserPreferences userSettings) {
    // The arguments are forwarded unchecked; only the returned manager is null-checked.
    return Preconditions.checkNotNullFromProvides(module.provideContentUploadManager(application, userSettings));
  }
}
