package app.di3;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import notification.service.EscalationNotifier;

/**
 * Supplies TeldaLiaManager's EscalationNotifier. A null result from the module is rejected here.
 */
public abstract class ApplicationModuleFactory implements Factory<EscalationNotifier> {
  public static EscalationNotifier provide(AppModule module, Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideBatteryDetailsHolder(application));
  }
}
