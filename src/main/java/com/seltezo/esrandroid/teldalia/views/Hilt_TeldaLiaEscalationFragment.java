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
 * Base of TeldaLiaEscalationFragment. It wraps the host context once and injects on attach.
 */
public abstract class Hilt_TeldaLiaEscalationFragment extends Fragment implements b_2 {

  private ContextWrapper context;

  /**
   * Lets getContext() keep returning the wrapper after the base context becomes null.
   */
  private boolean hasHiltContext;

  private volatile g_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_TeldaLiaEscalationFragment() {
    super();
  }

  // Wraps the base context once, on first use.
  private void ensureContext() {
    if (context == null) {
      // Runs once. Both flags derive from the same base context read at first attach.
      context = g_2.b(super.getContext(), this);
      hasHiltContext = w7.a_2.a(super.getContext());
    }
  }

  /**
   * Reached from both onAttach overloads, and the flag keeps injection to a single pass.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TeldaLiaEscalationFragmentInjector) generatedComponent()).injectTeldaLiaEscalationFragment(d_2.a(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null before the first attach, when neither a base context nor a wrapper exists.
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
    // Fragment.onAttach(Context) also calls onAttach(Activity) for activity hosts, so both
    // overloads run. That is fine because both steps are idempotent.
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated here see the context from g_2.c. The original inflater is not modified.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  /**
   * Returns the component manager, creating it once under the lock.
   */
  public final g_2 componentManager() {
    // Double-checked on a volatile field, so concurrent first calls still create only one manager.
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
    // An earlier wrapper must map back to this activity. Re-attaching to a different one fails
    // with this message.
    c_2.d(
        wrappedContext == null || g_2.d(wrappedContext) == act,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }
}
