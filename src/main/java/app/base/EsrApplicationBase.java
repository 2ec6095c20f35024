package app.base;

import android.app.Application;

import androidx.annotation.CallSuper;

import app.hilt.GeneratedComponentHolder;
import app.hilt.InjectionHelper;
import com.seltezo.esrandroid.application.EsrApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

public abstract class EsrApplicationBase extends Application implements GeneratedComponentHolder {
  private boolean injected = false;

  /**
   * Builds the application component with this application passed to its context module.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerEsrApplicationBase_HiltComponents_SingletonC.builder()
                .applicationContextModule(new A7.a_2(EsrApplicationBase.this))
                .build();
        }
    });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  /**
   * The flag makes repeated calls, such as a subclass calling inject() again, inject only once.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AppInjector) generatedComponent()).injectApp(((EsrApp) InjectionHelper.unwrapApplication(this)));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate() so injected fields are ready for any code that runs
    // during it.
    inject();
    super.onCreate();
  }
}
