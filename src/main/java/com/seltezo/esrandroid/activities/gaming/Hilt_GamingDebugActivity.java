package com.seltezo.esrandroid.activities.gaming;

import C7.b_2;
import C7.d_2;
import z7.a_2;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.seltezo.esrandroid.activities.CommonActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class Hilt_GamingDebugActivity extends CommonActivity implements b_2 {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private boolean injected = false;

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  Hilt_GamingDebugActivity() {
    _initHiltInternal();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((GamingDebugActivityComponent) generatedComponent()).injectGamingDebugActivity( (GamingDebugActivity) d_2.a(this));
    }
  }

  @Override
  @CallSuper
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  private SavedStateHandleHolder savedStateHandleHolder;

  private void initSavedStateHandleHolder() {
    if (getApplication() instanceof b_2) {
      savedStateHandleHolder = componentManager().b();
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return a_2.a(this, super.getDefaultViewModelProviderFactory());
  }
}
