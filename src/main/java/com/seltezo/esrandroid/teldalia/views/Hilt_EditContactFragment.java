/*
 * Extends androidx Fragment to inject EditContactFragment through a lazily created
 * FragmentComponentManager. Attaching wraps the host context once in ensureContext and then calls
 * inject. inject casts the component to EditContactFragmentInjector and fills the subclass's
 * fields. getContext and onGetLayoutInflater both expose wrapped contexts rather than the host's.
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

public abstract class Hilt_EditContactFragment extends Fragment implements GeneratedComponentManager<Object> {

  /**
   * Cached wrapper of the host context; while it is null, onAttach(Activity) treats the attach as
   * the first one.
   */
  private ContextWrapper context;

  /**
   * Holds isFragmentGetContextFixDisabled's answer from wrap time; stays false if the fragment
   * never attached.
   */
  private boolean hasHiltContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set ahead of the injection call, so the second onAttach overload finds it true and skips.
   */
  private boolean injected = false;

  Hilt_EditContactFragment() {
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
      injected = true;
      ((EditContactFragmentInjector) generatedComponent()).injectEditContactFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null when there is no host context and the flag is false, including before the first
    // attach; otherwise returns the wrapper, creating it if needed.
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
    // cloneInContext yields a separate inflater over the wrapper, so views inflated for this
    // fragment see the wrapped context.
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
    ContextWrapper wrappedContext = context;
    // Example: an instance attached to activity A and then to activity B still has a wrapper that
    // finds A; since A differs from B, the check fails with the message below.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == act,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }
}
