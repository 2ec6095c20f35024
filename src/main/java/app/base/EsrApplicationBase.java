/*
 * Application base that creates the app-wide dependency component on demand and injects the
 * running application at startup. onCreate calls inject before super.onCreate. Inject asks the
 * component manager for the component, casts it to AppInjector and passes this application cast to
 * EsrApp, so the runtime class must be EsrApp or a subclass.
 */
package app.base;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import com.seltezo.esrandroid.application.EsrApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

public abstract class EsrApplicationBase extends Application implements GeneratedComponentManager<Object> {
  /**
   * Guards inject so a second call, for example from a subclass, does nothing.
   */
  private boolean injected = false;

  /**
   * The manager calls this supplier to build the component, handing the application in as its
   * context module.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return AppComponent.builder()
                .appModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(EsrApplicationBase.this))
                .build();
        }
    });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((AppInjector) generatedComponent()).injectApp(((EsrApp) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
