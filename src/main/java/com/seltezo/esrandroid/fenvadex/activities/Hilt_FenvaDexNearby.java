package com.seltezo.esrandroid.fenvadex.activities;

import injection.GeneratedComponentHolder;
import injection.InjectionHelper;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import lifecycle.ViewModelFactories;

/**
 * Base for FenvaDexNearby that injects its fields once a context exists and keeps one component
 * manager per activity.
 */
public abstract class Hilt_FenvaDexNearby extends BaseAuthenticatedFenvaDexActivity
    implements GeneratedComponentHolder {
  private volatile dagger.hilt.android.internal.managers.a_2 componentManagerInstance;

  private final Object componentManagerLock = new Object();

  @Nullable private dagger.hilt.android.internal.managers.h savedStateHolder;

  private boolean injected = false;

  Hilt_FenvaDexNearby() {
    // Injection waits for the context-available callback because an activity has no base context
    // while it is being constructed.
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

  private void initSavedStateHandleHolder() {
    // If the application does not implement GeneratedComponentHolder, savedStateHolder stays null,
    // and onDestroy checks for that.
    if (getApplication() instanceof GeneratedComponentHolder) {
      savedStateHolder = componentManager().b();

      if (savedStateHolder.b()) {
        savedStateHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  public final dagger.hilt.android.internal.managers.a_2 componentManager() {
    // This is double-checked locking. The volatile field lets later calls skip the lock, and the
    // second check stops two threads from each creating a manager.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactories.wrap(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag turns repeated calls into no-ops, so fields are injected at most once per instance.
    // The component must implement NearbyInjector or the cast throws.
    if (!injected) {
      injected = true;
      ((NearbyInjector) generatedComponent())
          .injectNearby((FenvaDexNearby) InjectionHelper.unwrap(this));}
  }

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate, so the activity is fully created before
    // getDefaultViewModelCreationExtras is read.
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHolder != null) {
      savedStateHolder.a();
    }
  }
}
