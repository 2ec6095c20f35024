package com.bosch.myspin.serversdk.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import java.util.WeakHashMap;

/**
 * A registry for Android view listeners. The registry keeps a weak reference to the views and thus allows them to
 * be gc-ed all the time.
 */
@UiThread
public class ViewListenerRegistry {
    /**
     * The single instance is created lazily. Only getInstance is synchronized, so the maps below
     * rely on all calls coming from the UI thread.
     */
    private static ViewListenerRegistry instance;

    public static synchronized ViewListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ViewListenerRegistry();
        }
        return instance;
    }

    /**
     * Views are weak keys and entries vanish once a view is collected. Listeners are held
     * strongly, so a listener that references its own view keeps that entry alive.
     */
    private final WeakHashMap<View, View.OnTouchListener> touchListeners;
    private final WeakHashMap<View, View.OnFocusChangeListener> focusListeners;
    private final WeakHashMap<View, ViewGroup.OnHierarchyChangeListener> hierarchyListeners;

    private ViewListenerRegistry() {
        touchListeners =  new WeakHashMap<>();
        focusListeners = new WeakHashMap<>();
        hierarchyListeners = new WeakHashMap<>();
    }

    /**
     * Get touch listener for $param view
     * @param view to look for touch listener for
     * @return touch listener or null if there is none registered for the $param view
     */
    public View.OnTouchListener getTouchListener(final View view) {
        // Returns null both for an unregistered view and for a null view.
        return touchListeners.get(view);
    }

    /**
     * Set touch listener for $param view
     * @param view to be registered
     * @param listener to be registered
     */
    public void setTouchListener(final View view, final View.OnTouchListener listener) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        // Each view holds at most one listener per kind. A second call replaces the earlier
        // listener.
        touchListeners.put(view, listener);
    }

    public void setFocusChangeListener(final View view, final View.OnFocusChangeListener listener) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        focusListeners.put(view, listener);
    }

    public View.OnFocusChangeListener getFocusChangeListener(final View view) {
        return focusListeners.get(view);
    }

    public void setHierarchyChangeListener(final View view, final ViewGroup.OnHierarchyChangeListener listener) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        hierarchyListeners.put(view, listener);
    }

    public ViewGroup.OnHierarchyChangeListener getHierarchyChangeListener(final View view) {
        return hierarchyListeners.get(view);
    }
}
