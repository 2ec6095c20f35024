/*
 * Keeps one ConnectedWindow per Activity, creating it on the first show and dropping it on
 * dismiss. The title, configuration and flags provider are stored here so that windows created
 * later receive them. restoreFromBundle arms a one-shot pendingShow flag, which makes the next
 * show of an activity from the saved package take the restore path with delayed dimming.
 * dismissAll posts a dismissal to each activity's decor view and clears all stored state.
 */
package com.bosch.myspin.keyboardlib;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Public interface to the ConnectedWindow management.
 */
@MainThread
public class ConnectedWindowManager {
    /** Log tag definition. */
    private static final Logger.LogComponent log = Logger.LogComponent.UI;

    /** Bundle key of the connected window configuration. */
    private static final String BUNDLE_KEY_CONNECTED_WINDOW_CONFIGURATION = "com.bosch.myspin.KEY_CONNECTED_WINDOW_CONFIGURATION";

    private final WindowEventListener callbacks;
    /**
     * Entries are removed only by dismiss(Activity), which DismissRunnable also calls.
     */
    private final Map<Activity, ConnectedWindow> windows;

    private String packageName;
    /**
     * Set by restoreFromBundle and cleared by the next show or by dismissAll, so at most one show
     * call sees it as true.
     */
    private boolean pendingShow;

    @Nullable
    private ConnectedScreenConfiguration configuration;
    @Nullable
    private String title;
    private WindowFlagsProvider flagsProvider;

    @AnyThread
    public ConnectedWindowManager(@NonNull WindowEventListener listener) {
        callbacks = listener;
        windows = new HashMap<>();
    }

    /**
     * An activity with no window is a no-op. The window is torn down before its map entry is
     * removed.
     */
    public void dismiss(@NonNull Activity abstractActivity) {
        Logger.logDebug(log, "MySpinConnectedWindowManager/dismiss");

        ConnectedWindow window = windows.get(abstractActivity);
        if (window != null) {
            window.dismiss();
            windows.remove(abstractActivity);
        }
    }

    public void onConfigurationChanged(@Nullable Activity activity) {
        Logger.logDebug(log, "MySpinConnectedWindowManager/onConfigurationChanged");

        if (activity == null) {
            return;
        }

        ConnectedWindow window = windows.get(activity);
        if (window != null && window.isShowing()) {
            window.updateLayout();
        }
    }

    /**
     * Posting to the decor view runs the dismissal later on the UI thread, after the work already
     * queued there.
     */
    public void dismissDeferred(@NonNull Activity activity) {
        activity.getWindow().getDecorView().post(new DismissRunnable(this, activity));
    }

    /**
     * Called to show the {@linkplain ConnectedWindow}.
     * @param abstractActivity that's showing the {@linkplain ConnectedWindow}.
     */
    public void show(@NonNull Activity abstractActivity) {
        Logger.logDebug(log, "MySpinConnectedWindowManager/show");

        ConnectedWindow window = windows.get(abstractActivity);
        if (window == null) {
            // configuration may be null; ConnectedWindow then falls back to its own default
            // configuration.
            window = new ConnectedWindow(abstractActivity, configuration, title, callbacks, flagsProvider);
            windows.put(abstractActivity, window);
        }

        // Because && short-circuits, packageName is read only while pendingShow is true.
        // restoreFromBundle sets both fields together, and dismissAll clears both.
        window.show(pendingShow && packageName.equals(abstractActivity.getPackageName()));
        pendingShow = false;
    }

    /**
     * The stored title goes to windows created later, while existing windows are updated now.
     */
    public void setTitle(String title) {
        this.title = title;
        for (ConnectedWindow window : windows.values()) {
            window.setTitle(title);
        }
    }

    public void dismissAll() {
        Logger.logDebug(log, "MySpinConnectedWindowManager/dismissAllWindows");

        if (!windows.isEmpty()) {
            // dismiss removes map entries, so posting the calls avoids changing the HashMap while
            // its keySet is being iterated.
            for (Activity activity : windows.keySet()) {
                activity.getWindow().getDecorView().post(new DismissRunnable(this, activity));
            }
        }

        packageName = null;
        pendingShow = false;
        configuration = null;
        title = null;
        flagsProvider = null;
    }

    public void restoreFromBundle(@NonNull Bundle inState,
            @NonNull String pkgName, @NonNull WindowFlagsProvider flags) {
        Bundle configBundle = inState.getBundle(BUNDLE_KEY_CONNECTED_WINDOW_CONFIGURATION);
        if (configBundle != null) {
            // Sets the class loader so that the ConnectedScreenConfiguration parcelable can be
            // unmarshalled from the nested bundle.
            configBundle.setClassLoader(ConnectedScreenConfiguration.class.getClassLoader());
            configuration = (ConnectedScreenConfiguration) configBundle.getParcelable(BUNDLE_KEY_CONNECTED_WINDOW_CONFIGURATION);
        }
        packageName = pkgName;
        pendingShow = true;
        flagsProvider = flags;
    }

    private class DismissRunnable implements Runnable {
        final ConnectedWindowManager outer;
        final Activity activity;

        DismissRunnable(ConnectedWindowManager window, Activity abstractActivity) {
            outer = window;
            activity = abstractActivity;
        }

        @Override
        public void run() {
            outer.dismiss(activity);
        }
    }
}
