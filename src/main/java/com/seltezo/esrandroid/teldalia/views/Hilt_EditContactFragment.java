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
 * Base of EditContactFragment. The context is wrapped on first attach and fields are injected
 * once.
 */
public abstract class Hilt_EditContactFragment extends Fragment implements b_2 {

  private ContextWrapper context;

  /**
   * True keeps getContext() returning the saved wrapper even when the base context is gone.
   */
  private boolean hasHiltContext;

  private volatile g_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_EditContactFragment() {
    super();
  }

  // Wraps the base context once, on first use.
  private void ensureContext() {
    if (context == null) {
      // Only the first call wraps. Later attaches reuse this wrapper and keep hasHiltContext as
      // first computed.
      context = g_2.b(super.getContext(), this);
      hasHiltContext = w7.a_2.a(super.getContext());
    }
  }

  /**
   * The flag is set before injecting, so repeated attaches do not inject again.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((EditContactFragmentInjector) generatedComponent()).injectEditContactFragment(d_2.a(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null before attach. After detach, null only if hasHiltContext was false.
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
    // ensureContext depends on super.getContext(), so super.onAttach must come first.
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Returns a clone so the host inflater keeps its own context.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  /**
   * Returns the component manager, creating it once under the lock.
   */
  public final g_2 componentManager() {
    // The second check under the lock stops a race from building two managers.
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
    // The existing wrapper must resolve to this same activity. Attaching to a new host fails here.
    c_2.d(
        wrappedContext == null || g_2.d(wrappedContext) == act,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }
}
