/*
 * Wires EscalateTeldaLiaActivity into Hilt on top of CommonActivity through a lazily built
 * ActivityComponentManager. inject casts the manager's component to
 * EscalateTeldaLiaActivityInjector and fills the subclass's fields once. onCreate links the
 * component's SavedStateHandleHolder after the superclass call, and onDestroy clears it after the
 * superclass call.
 */
package com.seltezo.esrandroid.teldalia.views;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.seltezo.esrandroid.activities.CommonActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Base of EscalateTeldaLiaActivity. Injection happens through the context listener added in the
 * constructor.
 */
public abstract class Hilt_EscalateTeldaLiaActivity extends CommonActivity implements GeneratedComponentManager<Object> {

  /**
   * Volatile, so the unlocked read in componentManager sees a manager that another thread finished
   * publishing.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * The flag is raised before injecting, so the injection runs at most once per activity instance.
   */
  private boolean injected = false;

  private SavedStateHandleHolder savedStateHandleHolder;

  Hilt_EscalateTeldaLiaActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Fires once the activity has a context, which is not yet the case while the constructor runs.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandleHolder() {
    // The holder is stored only when the application is a GeneratedComponentManager, and onDestroy relies on that null.
    if (getApplication() instanceof GeneratedComponentManager && (savedStateHandleHolder = componentManager().getSavedStateHandleHolder()).isInvalid()) {
      // Only an invalid holder is handed the activity's default view model creation extras.
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  /**
   * Returns the component manager, creating it once under the lock.
   */
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Checked again inside the lock, so a thread that waited does not create a second manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's activity factory receives the superclass factory as its second argument instead of
    // replacing it outright.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((EscalateTeldaLiaActivityInjector) generatedComponent()).injectEscalateTeldaLiaActivity(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  @CallSuper
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy, so the holder is cleared only once the superclass has finished.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
