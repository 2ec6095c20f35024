/*
 * Returns SharedPreferences from AppModule.provideSharedPreferences given the Application and
 * rejects null; binding 2 caches it for RiderPrefs and RiderPrefsImpl.
 */
package app.di3;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class StorageFactory2 implements Factory<SharedPreferences> {
  public static SharedPreferences provide(AppModule module, Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideSharedPreferences(application));
  }
}
