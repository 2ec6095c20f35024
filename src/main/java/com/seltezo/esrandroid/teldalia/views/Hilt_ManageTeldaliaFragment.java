package com.seltezo.esrandroid.teldalia.views;

import C7.b_2;
import C7.c_2;
import C7.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.g_2;

/**
 * Base of ManageTeldaliaFragment. It wraps the host context once and injects on attach.
 */
public abstract class Hilt_ManageTeldaliaFragment extends Fragment implements b_2 {

  private ContextWrapper context;

  /**
   * Lets getContext() keep returning the wrapper after detach clears the base context.
   */
  private boolean hasHiltContext;

  private volatile g_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_ManageTeldaliaFragment() {
    super();
  }

  // Wraps the base context once, on first use.
  private void ensureContext() {
    if (context == null) {
      // Wraps only once. Both values come from the first base context seen.
      context = g_2.b(super.getContext(), this);
      hasHiltContext = w7.a_2.a(super.getContext());
    }
  }

  /**
   * Safe to call from both onAttach overloads, because the flag stops a second injection.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ManageTeldaliaFragmentInjector) generatedComponent()).injectManageTeldaliaFragment(d_2.a(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before any attach this returns null, since no wrapper or flag is set yet.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    ensureContext();
    return context;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return z7.a_2.b(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // super.onAttach must come first because ensureContext reads super.getContext().
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflation uses a clone. The inflater from super is left as it was.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  /**
   * Returns the component manager, creating it once under the lock.
   */
  public final g_2 componentManager() {
    // Double-checked locking on a volatile field: one manager, cheap reads afterwards.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity act) {
    super.onAttach(act);
    ContextWrapper wrappedContext = context;
    // A retained wrapper must map back to this same activity, or this call fails.
    c_2.d(
        wrappedContext == null || g_2.d(wrappedContext) == act,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }
}
