/*
 * Returns JsonFileStorage from AppModule.provideStorage given the Application and rejects null;
 * binding 16 caches it for FnocConfigRepository.
 */
package app.di3;

import android.app.Application;

import com.seltezo.prinevel.dataprovider.JsonFileStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RouteFactory implements Factory<JsonFileStorage> {
  public static JsonFileStorage provide(AppModule module, Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideStorage(application));
  }
}
