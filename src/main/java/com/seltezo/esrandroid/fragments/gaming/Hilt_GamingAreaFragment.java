/*
 * Wires Hilt injection into a plain androidx fragment subclass through a FragmentComponentManager
 * created on first use. Attaching builds a context wrapper tied to this fragment and then injects
 * the subclass, at most once per instance. The same kind of wrapper backs getContext and the
 * layout inflater, and ViewModels are created through Hilt's fragment factory.
 */
package com.seltezo.esrandroid.fragments.gaming;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;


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
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Supertype of {@link GamingAreaFragment}, used by Hilt for injection.
 */
public abstract class Hilt_GamingAreaFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Built at most once by initContext and kept afterward, including after detach.
     */
    private ContextWrapper componentContext;
    /**
     * Volatile so the double-checked creation in componentManager publishes a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Set on the first inject call; both onAttach overloads call inject, so later calls skip
     * injection.
     */
    private boolean injected = false;
    private boolean contextReady;

    Hilt_GamingAreaFragment() {
        super();
    }

    private void initContext() {
        if ( componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            // Recorded once, with the wrapper; getContext consults it when the base context is
            // null.
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled( super.getContext() );
        }
    }



    protected void inject() {
        // The result of generatedComponent must implement GamingAreaComponent or the cast throws.
        if (!injected) {
            injected = true;
            ((GamingAreaComponent) generatedComponent()).injectGamingArea( ( GamingAreaFragment )UnsafeCasts.unsafeCast(this));
        }
    }



    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }



    @Override
    public Context getContext() {
        // Example: once detached, super.getContext() is null; contextReady false gives null, true
        // gives the old wrapper.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContext();
        return componentContext;
    }



    /* Hilt View Model Handling */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {

        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory() );

    }



    @CallSuper
    @Override
    public void onAttach(Context context) {
        // May invoke onAttach(Activity) below when an activity hosts the fragment, so inject can
        // already have run.
        super.onAttach(context);
        initContext();
        inject();
    }



    /* LayoutInflater */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        // Cloned so inflated views see a context wrapped with this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));

    }



    public final FragmentComponentManager componentManager() {

        if (componentManager == null) {
            // Lock plus second check make concurrent first calls build a single manager.
            synchronized (componentLock) {
                if (componentManager == null) {

                    // Instantiate the FragmentComponentManager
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper thisContext = componentContext;
        // Throws IllegalStateException when a wrapper exists for another activity.
        Preconditions.checkState(
                thisContext == null || FragmentComponentManager.findActivity(thisContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContext();
        inject();
    }



}
