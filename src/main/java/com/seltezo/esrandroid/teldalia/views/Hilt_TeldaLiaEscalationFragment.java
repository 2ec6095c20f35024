/*
 * Injects TeldaLiaEscalationFragment through a FragmentComponentManager created on first use and
 * shared by generatedComponent and inject. Attach wraps the host context via ensureContext, then
 * inject casts the component to TeldaLiaEscalationFragmentInjector and fills the subclass's
 * fields. getContext and the layout inflater return wrapped contexts. A check in
 * onAttach(Activity) rejects reattaching the same instance to another activity.
 */
package com.seltezo.esrandroid.teldalia.views;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base of TeldaLiaEscalationFragment. It wraps the host context once and injects on attach.
 */
public abstract class Hilt_TeldaLiaEscalationFragment extends Fragment implements GeneratedComponentManager<Object> {

  /**
   * Stays null until an attach calls ensureContext; nothing in this class resets it afterwards.
   */
  private ContextWrapper context;

  /**
   * False until ensureContext stores isFragmentGetContextFixDisabled's answer; getContext reads it
   * when the host context is null.
   */
  private boolean hasHiltContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Raised before injecting, so when both onAttach overloads run, the second one skips injection.
   */
  private boolean injected = false;

  Hilt_TeldaLiaEscalationFragment() {
    super();
  }

  // Wraps the base context once, on first use.
  private void ensureContext() {
    if (context == null) {
      context = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  protected void inject() {
    if (!injected) {
      // The cast throws ClassCastException when the component does not implement
      // TeldaLiaEscalationFragmentInjector, with injected already true.
      injected = true;
      ((TeldaLiaEscalationFragmentInjector) generatedComponent()).injectTeldaLiaEscalationFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Example: getContext() before attach returns null. After attach it returns the wrapper. After
    // detach it returns null when the flag is false, and the same wrapper otherwise.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    ensureContext();
    return context;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated here see the context from FragmentComponentManager.createContextWrapper. The original inflater is not modified.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Returns the component manager, creating it once under the lock.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity act) {
    super.onAttach(act);
    // wrappedContext is null on a first attach, so the check passes; on a later attach the wrapper
    // must still resolve to the activity now being attached.
    ContextWrapper wrappedContext = context;
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == act,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }
}
