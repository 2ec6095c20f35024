package app.di3;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Context used to build each GaldeLiaClassifier. The module must not return null.
 */
public abstract class ContextFactory implements Factory<Context> {
  public static Context provide(AppModule module, Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideAppContext(application));
  }
}
