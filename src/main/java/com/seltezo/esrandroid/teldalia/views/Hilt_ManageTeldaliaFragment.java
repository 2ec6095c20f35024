/*
 * Injects ManageTeldaliaFragment through a lazily created FragmentComponentManager. Both onAttach
 * overloads call ensureContext and then inject. inject casts the component to
 * ManageTeldaliaFragmentInjector and fills the subclass's fields. getContext and
 * onGetLayoutInflater hand out wrapped contexts, and the component manager is shared by
 * generatedComponent and inject.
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
 * Base of ManageTeldaliaFragment. It wraps the host context once and injects on attach.
 */
public abstract class Hilt_ManageTeldaliaFragment extends Fragment implements GeneratedComponentManager<Object> {

  /**
   * Null before the first attach; once it is set, onAttach(Activity) compares the activity it
   * resolves to with the new one.
   */
  private ContextWrapper context;

  /**
   * Copied from isFragmentGetContextFixDisabled when the wrapper is made; while it is false,
   * getContext returns null whenever the host context is null.
   */
  private boolean hasHiltContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Raised before the injection call, so the later of the two onAttach overloads finds it set and
   * skips.
   */
  private boolean injected = false;

  Hilt_ManageTeldaliaFragment() {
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
      ((ManageTeldaliaFragmentInjector) generatedComponent()).injectManageTeldaliaFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Trace: after detach with the flag false, this returns null; with it true, it returns the
    // wrapper built during the last attach, because ensureContext leaves a set context alone.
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
    // The host inflater is cloned rather than changed, so only views inflated for this fragment
    // see the wrapper.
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
    // A first attach has no wrapper and passes; a reattach to another activity fails, since the
    // existing wrapper still resolves to the old activity.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == act,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }
}
