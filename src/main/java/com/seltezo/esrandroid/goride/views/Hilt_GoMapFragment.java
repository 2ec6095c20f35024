/*
 * Adds Hilt field injection to a Google Maps SupportMapFragment for GoMapFragment. On first
 * attach, injectIfNeeded wraps the host context once through FragmentComponentManager. inject()
 * then casts the lazily built component to GoMapFragmentInjector and injects this fragment a
 * single time. getContext, the cloned layout inflater and the default ViewModel factory all hand
 * out objects tied to that same component, so the wrapper has to exist before any of them is used.
 */
package com.seltezo.esrandroid.goride.views;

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

import com.google.android.gms.maps.SupportMapFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_GoMapFragment extends SupportMapFragment implements GeneratedComponentManager<Object> {
  
  /**
   * Volatile so that the unlocked first check in componentManager never sees a half-built manager
   * published by another thread.
   */
  private volatile FragmentComponentManager component;
  
  private final Object componentLock = new Object();
  
  private boolean injected;
  
  /**
   * Both onAttach overloads call inject(), so this flag keeps the injector from running more than
   * once per fragment instance.
   */
  private boolean injectedOnAttach = false;
  
  /**
   * Created on the first attach and never cleared here, so later attaches reuse the same wrapper.
   */
  private ContextWrapper componentContext;
  
  private void injectIfNeeded() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // When this flag is false, getContext returns null once the host context is gone, instead of
      // returning the stale wrapper.
      injected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    } 
  }
  
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the lock is taken only while no manager exists, and the inner check
    // stops two threads from each creating one.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = createComponentManager();
        }
      }
    }

    return component;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injectedOnAttach) {
      injectedOnAttach = true;
      ((GoMapFragmentInjector) generatedComponent()).injectGoMapFragment(((GoMapFragment) UnsafeCasts.unsafeCast(this)));
    }
    
  }
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  
  @Override
  public Context getContext() {
    if (super.getContext() == null && !injected)
      return null; 
    injectIfNeeded();
    return this.componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNeeded();
    inject();
  }
  
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflating through the wrapped inflater means views created for this fragment see the
    // fragment's component context.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this)
    );
  }

  @MainThread
  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Throws IllegalStateException if an existing wrapper belongs to a different activity, for
    // example when the same fragment instance is reused after its activity is recreated.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
    inject();
  }
}
