package com.seltezo.esrandroid.teldalia.views;

import C7.b_2;
import C7.d_2;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.seltezo.esrandroid.activities.CommonActivity;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.h;

/**
 * Base of EscalateTeldaLiaActivity. Injection happens through the context listener added in the
 * constructor.
 */
public abstract class Hilt_EscalateTeldaLiaActivity extends CommonActivity implements b_2 {

  private volatile a_2 componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Keeps inject() to one run, even if the context callback repeats.
   */
  private boolean injected = false;

  private h savedStateHandleHolder;

  Hilt_EscalateTeldaLiaActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandleHolder() {
    // The holder is stored only when the application is a b_2, and onDestroy relies on that null.
    if (getApplication() instanceof b_2 && (savedStateHandleHolder = componentManager().b()).b()) {
      savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
    }
  }

  /**
   * Returns the component manager, creating it once under the lock.
   */
  public final a_2 componentManager() {
    // Volatile double-checked creation, so callers take the lock only until the manager exists.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected a_2 createComponentManager() {
    return new a_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return z7.a_2.a(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * The flag flips first, so a call made during injection returns without injecting.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((EscalateTeldaLiaActivityInjector) generatedComponent()).injectEscalateTeldaLiaActivity(d_2.a(this));
    }
  }

  @Override
  @CallSuper
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // super.onCreate has already triggered inject() through the context listener.
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null if onCreate did not store a holder.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
