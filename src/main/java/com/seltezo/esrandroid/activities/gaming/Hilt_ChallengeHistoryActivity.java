/*
 * Base of ChallengeHistoryActivity that ties injection and saved state to the activity lifecycle.
 * The constructor registers a context-available listener whose callback runs inject(). inject()
 * casts the lazily built component to ChallengeHistoryActivityComponent and passes it this
 * activity. onCreate then fetches a SavedStateHandleHolder, but only when the application is
 * itself a GeneratedComponentManager, and onDestroy clears it. The default ViewModel factory is
 * wrapped through DefaultViewModelFactories, with the superclass factory as its delegate.
 */
package com.seltezo.esrandroid.activities.gaming;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.seltezo.esrandroid.activities.CommonActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class Hilt_ChallengeHistoryActivity extends CommonActivity implements GeneratedComponentManager<Object> {
  /**
   * Written once by componentManager(); volatile so a reader that skips the lock sees a fully
   * constructed manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Double-checked locking: the outer null test avoids the lock after creation, and the inner one
   * keeps two racing threads from each building a manager.
   */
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

  /**
   * Registering in the constructor puts the listener in place before the activity's context
   * becomes available.
   */
  Hilt_ChallengeHistoryActivity() {
    _initHiltInternal();
  }

  protected void inject() {
    // The flag turns later calls into no-ops, so fields are injected at most once per instance.
    if (!injected) {
      injected = true;
      ((ChallengeHistoryActivityComponent) generatedComponent()).injectChallengeHistoryActivity( (ChallengeHistoryActivity) UnsafeCasts.unsafeCast(this));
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
    // Without a GeneratedComponentManager application the holder stays null, which is why
    // onDestroy checks for null before clearing.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
