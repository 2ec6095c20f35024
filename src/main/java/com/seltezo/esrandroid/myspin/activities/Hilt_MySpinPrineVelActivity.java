/*
 * Ties MySpinPrineVelActivity to Hilt. The constructor registers a listener that calls inject when
 * the context becomes available, early in onCreate. The component manager is built lazily under a
 * lock. When the application is itself a component manager, onCreate fetches the saved-state
 * holder and onDestroy clears it. View models are created through Hilt's activity factory layered
 * over the default one, and the wrapping happens on every call to
 * getDefaultViewModelProviderFactory.
 */
package com.seltezo.esrandroid.myspin.activities;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base for MySpinPrineVelActivity that injects its fields once a context exists and keeps one
 * component manager per activity.
 */
public abstract class Hilt_MySpinPrineVelActivity extends BaseAuthenticatedMySpinActivity
    implements GeneratedComponentManager<Object> {
  /**
   * Volatile, so the unlocked null check in componentManager sees a manager fully published by
   * another thread.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  @Nullable private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHolder;

  private boolean injected = false;

  /**
   * The constructor registers the listener, so injection needs no call from subclasses.
   */
  Hilt_MySpinPrineVelActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  /**
   * Runs only when the application implements GeneratedComponentManager; otherwise
   * savedStateHolder stays null and onDestroy skips clearing it. Default creation extras are
   * supplied only when the holder reports itself invalid.
   */
  private void initSavedStateHandleHolder() {
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHolder = componentManager().getSavedStateHandleHolder();

      if (savedStateHolder.isInvalid()) {
        savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  /**
   * Double-checked locking: the second null check inside the lock stops two threads from each
   * creating a manager.
   */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Creation hook that componentManager calls at most once per instance.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag turns repeated calls into no-ops, so fields are injected at most once per instance.
    // The component must implement PrineVelActivityInjector or the cast throws.
    if (!injected) {
      injected = true;
      ((PrineVelActivityInjector) generatedComponent())
          .injectPrineVelActivity((MySpinPrineVelActivity) UnsafeCasts.unsafeCast(this));}
  }

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // super.onCreate runs first, and that call is what reports the context as available and so
    // triggers inject.
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    // The holder is cleared only after super.onDestroy has run.
    super.onDestroy();
    if (savedStateHolder != null) {
      savedStateHolder.clear();
    }
  }
}
