/*
 * Wires PortraitFullScreenActivity into Hilt on top of FullScreenActivity through a lazily built
 * ActivityComponentManager. A listener added in the constructor calls inject when the context
 * becomes available. inject casts the component to PortraitFullScreenActivityInjector to fill the
 * subclass's fields. onCreate links the component's SavedStateHandleHolder after the superclass
 * call, and onDestroy clears it.
 */
package com.seltezo.esrandroid.core.views;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class Hilt_PortraitFullScreenActivity extends FullScreenActivity implements GeneratedComponentManager<Object> {

  /**
   * Read without the lock on the fast path; volatile makes a manager written under the lock
   * visible there.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Flipped to true before the component is asked to inject, so the body runs at most once per
   * instance.
   */
  private boolean injected = false;

  private SavedStateHandleHolder savedStateHandleHolder;

  Hilt_PortraitFullScreenActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // The constructor cannot inject directly, since the activity's base context is attached only
    // after construction.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandleHolder() {
    // The holder is assigned only if the application is a GeneratedComponentManager. Otherwise it stays null for
    // onDestroy.
    if (getApplication() instanceof GeneratedComponentManager && (savedStateHandleHolder = componentManager().getSavedStateHandleHolder()).isInvalid()) {
      // setExtras runs only for an invalid holder, giving it this activity's default view model
      // creation extras.
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  /**
   * Returns the component manager, creating it once under the lock.
   */
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The inner check stops a second manager from being built by a thread that blocked on the
        // lock.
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
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((PortraitFullScreenActivityInjector) generatedComponent()).injectPortraitFullScreenActivity(UnsafeCasts.unsafeCast(this));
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
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
