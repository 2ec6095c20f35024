/*
 * Injects the fragment's dependencies once it attaches and gives it a Hilt-aware context. Both
 * onAttach overloads build a context wrapper once and then call inject(). inject() fetches the
 * component through getComponentManager(), which creates the FragmentComponentManager lazily.
 * getContext() and onGetLayoutInflater() hand out wrapped contexts, and the default view-model
 * factory is routed through Hilt.
 */
package com.seltezo.esrandroid.nearby.views;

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

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_NearbyFragment extends Fragment implements GeneratedComponentManager<Object> {
   /**
    * Volatile so that a thread reading it outside the lock sees a fully built manager.
    */
   private volatile FragmentComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   private ContextWrapper componentContext;
   private boolean contextFixDisabled;
   private boolean injected = false;

   Hilt_NearbyFragment() {
   }

   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   /**
    * Double-checked locking: the unlocked check skips the lock once the manager exists, and the
    * second check inside the lock means two racing threads still create only one manager.
    */
   public final FragmentComponentManager getComponentManager() {
      if (this.componentManager == null) {
         Object lock = this.componentManagerLock;
         synchronized(lock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }

      return this.componentManager;
   }

   /**
    * Runs its body only while no wrapper exists, so later attaches and getContext() calls reuse
    * the first wrapper. The fix flag is read from the same host context at the same moment.
    */
   private void initializeComponentContext() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   @Override
   @CallSuper
   @MainThread
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper context = this.componentContext;
      // On a repeat attach, the existing wrapper must point at this same activity, otherwise
      // checkState throws. The wrapper and injected members would still refer to the old activity.
      Preconditions.checkState(context == null || FragmentComponentManager.findActivity(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initializeComponentContext();
      this.inject();
   }

   @Override
   @CallSuper
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initializeComponentContext();
      this.inject();
   }

   protected void inject() {
      // Both attach paths call inject(), so this flag keeps injection to a single run per fragment
      // instance.
      if (!this.injected) {
         this.injected = true;
         ((NearbyFragment_GeneratedInjector)this.generatedComponent()).injectNearbyFragment((NearbyFragment)UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public Context getContext() {
      // A detached fragment normally reports null. With the fix disabled, it instead keeps
      // returning the wrapper built during an earlier attach.
      if (super.getContext() == null && !this.contextFixDisabled) {
         return null;
      } else {
         this.initializeComponentContext();
         return this.componentContext;
      }
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Views inflated through this inflater get a context wrapper tied to this fragment.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Passes the superclass factory to Hilt, which returns the factory this fragment uses for
      // view models.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }
}
