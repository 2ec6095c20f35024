package com.bosch.myspin.serversdk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.OnHierarchyChangeListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;

/**
 * Helper class to help apply the view listener to a view hierarchy.
 */
public class HierarchyListenerBinder {

    /**
     * The tree walker used to visit all views of a hierarchy.
     */
    @NonNull
    private ViewTreeWalker treeWalker = new ViewTreeWalker();

    // Helper class to apply the listeners in context to view hierarchy.
    @NonNull
    private ChildListenerApplier childApplier = new ChildListenerApplier(treeWalker);

    // Registered hierarchy change listener
    @Nullable
    private OnHierarchyChangeListener listener;

    // Internal reference of the forwarding hierarchy change listener
    @Nullable
    @VisibleForTesting
    WeakReference<ForwardingHierarchyListener> listenerRef;

    /**
     * Attaches the hierarchy change listener to the view hierarchy.
     * @param parent The view hierarchy parent.
     */
    public void attachListener(@NonNull final ViewGroup parent) {
        // The forwarder is held only weakly here. Once no ViewGroup keeps it as its listener it
        // can be collected, and the next attach creates a new one.
        ForwardingHierarchyListener forwarder = null;

        // Reuse the existing forwarder or create a new one
        if (listenerRef != null) forwarder = listenerRef.get();
        if (forwarder == null) {
            forwarder = new ForwardingHierarchyListener(childApplier);
            // A new forwarder picks up any listener given earlier to setListener.
            forwarder.setDelegate(listener);
        }

        // Attach the forwarder to every ViewGroup of the view hierarchy and store it for later use (i.e. setListener)
        childApplier.applyListener(parent, forwarder);
        // Stored after applying, so setListener can reach the forwarder that is actually attached.
        listenerRef = new WeakReference<>(forwarder);
    }

    /**
     * Detaches the hierarchy change listener from the view hierarchy.
     * @param parent The view hierarchy parent.
     */
    public void detachListener(@NonNull final ViewGroup parent) {
        // Null clears the hierarchy listener on every ViewGroup in the tree, including listeners
        // set by other code.
        childApplier.applyListener(parent, null);
        listenerRef = null;
    }

    public void setListener(@Nullable final OnHierarchyChangeListener listener) {
        this.listener = listener;
        ForwardingHierarchyListener forwarder = null;
        if (listenerRef != null) forwarder = listenerRef.get();
        // With no live forwarder the listener is only stored, and attachListener applies it later.
        if (forwarder == null) return; // From now on the given listener will automatically be applied when calling attachListener()
        forwarder.setDelegate(listener);
    }

    /**
     * Applies (or removes) the given hierarchy change listener to every {@link ViewGroup} of a view hierarchy,
     * using a {@link ViewTreeWalker}.
     */
    @VisibleForTesting
    static class ChildListenerApplier {

        @NonNull
        private ViewTreeWalker walker;

        /**
         * Constructor with {@link ViewTreeWalker} instance.
         */
        ChildListenerApplier(@NonNull final ViewTreeWalker walker) {
            this.walker = walker;
        }

        public void applyListener(final View node, final OnHierarchyChangeListener listener) {
            // Visits the node and all its descendants. A ViewGroup keeps a single hierarchy
            // listener, so setting one replaces any earlier listener.
            walker.walk(node, new ViewTreeWalker.ViewVisitor() {
                @Override
                public void visit(final View node) {
                    if (node instanceof ViewGroup) {
                        ViewGroup childParent = (ViewGroup) node;
                        childParent.setOnHierarchyChangeListener(listener);
                    }
                }
            });
        }
    }

    /**
     * Hierarchy change listener implementation, that forwards every notification to the delegate and
     * attaches itself to each {@link ViewGroup} added to the hierarchy.
     */
    @VisibleForTesting
    static class ForwardingHierarchyListener implements OnHierarchyChangeListener {

        @NonNull
        private ChildListenerApplier applier;

        @Nullable
        private OnHierarchyChangeListener delegate;

        @VisibleForTesting
        ForwardingHierarchyListener(@NonNull final ChildListenerApplier applier) {
            this.applier = applier;
        }

        /**
         * Sets the hierarchy change listener to forward every notification to.
         * @param delegate will be notified upon every hierarchy change event.
         */
        public void setDelegate(@Nullable final OnHierarchyChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onChildViewAdded(final View parent, final View child) {
            // Register a listener to the child (when it is a ViewGroup)
            if (child instanceof ViewGroup) applier.applyListener(child, this);

            // Forward to internal explicitly set delegate
            OnHierarchyChangeListener delegate = this.delegate;
            // The field is read once into a local, so a concurrent setDelegate cannot null it
            // between the check and the call.
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }

            // Forward to registered delegate
            OnHierarchyChangeListener externalDelegate = ViewListenerRegistry.getInstance().getHierarchyChangeListener(parent);
            // The registry is looked up by parent. This runs in addition to the internal delegate,
            // not instead of it.
            if (externalDelegate != null) {
                externalDelegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(final View parent, final View child) {
            // Unregister the listener from the child (when it is a ViewGroup)
            if(child instanceof ViewGroup) applier.applyListener(child, null);

            // Forward to internal explicitly set delegate
            OnHierarchyChangeListener delegate = this.delegate;
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }

            // Forward to registered delegate
            OnHierarchyChangeListener externalDelegate = ViewListenerRegistry.getInstance().getHierarchyChangeListener(parent);
            if (externalDelegate != null) {
                externalDelegate.onChildViewRemoved(parent, child);
            }
        }
    }
}
