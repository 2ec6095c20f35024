/*
 * Injects SettingsBottomDialogFragment, on top of FixedBottomSheetDialogFragment, through a lazily
 * created FragmentComponentManager. Each onAttach overload wraps the host context via
 * ensureContext and then calls inject. inject casts the component to
 * SettingsBottomDialogFragmentInjector to fill the subclass's fields. getContext returns the
 * cached wrapper instead of the raw host context.
 */
package com.seltezo.esrandroid.core.views;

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
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class Hilt_SettingsBottomDialogFragment extends FixedBottomSheetDialogFragment implements GeneratedComponentManager<Object> {

  /**
   * Null until ensureContext first runs; onAttach(Activity) takes a non-null value as a sign of an
   * earlier attach.
   */
  private ContextWrapper context;

  /**
   * Set from isFragmentGetContextFixDisabled at wrap time and false before then; getContext reads
   * it once the host context is gone.
   */
  private boolean hasHiltContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  // Wraps the base context once, on first use.
  private void ensureContext() {
    if (context == null) {
      context = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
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

  protected void inject() {
    if (!injected) {
      // If the component does not implement SettingsBottomDialogFragmentInjector, this cast throws
      // ClassCastException, with injected already true.
      injected = true;
      ((SettingsBottomDialogFragmentInjector) generatedComponent()).injectSettingsBottomDialogFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before any attach, both values give null. After detach with the flag true, the old wrapper
    // is still returned, since ensureContext does not rewrap while context is set.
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
    // Both onAttach overloads call ensureContext and then inject; the null check and the flag make
    // repeated calls do nothing.
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflation uses a clone built on FragmentComponentManager.createContextWrapper's result, and the host's inflater is left unchanged.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity act) {
    super.onAttach(act);
    ContextWrapper wrappedContext = context;
    // On a first attach wrappedContext is null and the check passes; attaching again to a
    // different activity fails, because the cached wrapper still leads to the first one.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == act,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }
}
