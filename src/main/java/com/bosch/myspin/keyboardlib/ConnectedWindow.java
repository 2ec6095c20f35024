package com.bosch.myspin.keyboardlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.resource.ResourceLoader;
import com.bosch.myspin.serversdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * MySpinConnectedWindow manages the layout as well as the life cycle of the MySpinConnectedWindow.
 */
@MainThread
class ConnectedWindow implements LockScreenController {
    /**
     * Log tag definition.
     */
    private static final Logger.LogComponent log = Logger.LogComponent.UI;

    /**
     * Delay before the screen is dimmed.
     */
    private static final long CONTROL_ACTION_DELAY_MS = 15000L;

    /**
     * Brightness value used when the screen is dimmed.
     */
    private static final float INITIAL_DIM_BRIGHTNESS_VALUE = 0.1f;

    /**
     * Reference to the {@link WindowEventListener}.
     */
    @NonNull
    private final WindowEventListener callbacks;
    /**
     * Root layout for the MySpinConnectedWindow.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Header View for the MySpinConnectedWindow.
     */
    @NonNull
    private final HeaderView headerView;
    /**
     * Content View for the MySpinConnectedWindow.
     */
    @NonNull
    private final SwipeableOverlay contentView;
    /**
     * Layout parameters for the MySpinConnectedWindow.
     */
    @NonNull
    private final WindowManager.LayoutParams layoutParams;
    /**
     * Window manager used to add the MySpinConnectedWindow.
     */
    @NonNull
    private final WindowManager windowManager;

    /**
     * Never null after construction: a null constructor argument is replaced by
     * defaultConfiguration(). Its isConnectedWindowEnabled() decides whether show() adds the window at all.
     */
    @NonNull
    private final ConnectedScreenConfiguration screenConfiguration;

    /**
     * Indicator to detect whether the MySpinConnectedWindow is currently showing or not.
     */
    private boolean showing;

    /**
     * Handler to handle events.
     */
    @NonNull
    private final Handler handler;

    @NonNull
    private final Activity activity;

    /**
     * Runnable to dim the screen (with delay)
     */
    @NonNull
    private final Runnable delayedDimRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires CONTROL_ACTION_DELAY_MS after a restore or after user activity. animate=false
            // makes fadeOut run at once.
            applyDim(ConnectedWindow.this, false);
        }
    };

    /**
     * Runnable to dim the screen
     */
    @NonNull
    private final Runnable dimRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted without delay on a normal show. animate=true lets the content fade out over
            // time.
            applyDim(ConnectedWindow.this, true);
        }
    };

    /**
     * Used only when the caller passes no configuration.
     */
    @NonNull
    private static ConnectedScreenConfiguration defaultConfiguration() {
        return new ConnectedScreenConfiguration.Builder()
                .setConnectedWindowEnabled(true)
                .setSwipeToUnlockEnabled(true)
                .setBackgroundColor(ConnectedScreenConfiguration.DEFAULT_BACKGROUND_COLOR)
                .build();
    }

    /**
     * Create the MySpinConnectedWindow.
     * @param activity             the context, non null
     * @param screenConfiguration  the configuration of the screen the app is running on. If null a default configuration is used
     * @param title                the lock title
     * @param listener             for CloseButton, can not be null
     */
    ConnectedWindow(@NonNull Activity activity,
            @Nullable ConnectedScreenConfiguration screenConfiguration, @Nullable String title,
            @NonNull final WindowEventListener listener, @NonNull WindowFlagsProvider flagsProvider) {
        this.activity = activity;
        this.callbacks = listener;
        // The no-argument Handler binds to the calling thread's Looper. With @MainThread, both dim
        // runnables run on the main thread.
        this.handler = new Handler();

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // Loaded before the views are configured because the header and the content view both
        // receive it. Any failure leaves Typeface.DEFAULT.
        Typeface typeface = loadTypeface(activity);

        if (screenConfiguration != null) {
            this.screenConfiguration = screenConfiguration;
        } else {
            this.screenConfiguration = defaultConfiguration();
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The shorter screen side, so the header fits in either orientation. For example,
        // 1080x1920 gives 1080.
        int maxDimension = Math.min(dm.heightPixels, dm.widthPixels);
        // 300 dp in pixels. At density 2.0 this is 600 px, used as the header height.
        float headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, dm);

        // Setup layout parameters for the MySpinConnectedWindow
        layoutParams = new WindowManager.LayoutParams(99);
        // The window is shown on the whole screen
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Add the flags given by the flags provider to the default flags
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | flagsProvider.getFlags();

        // ensure window is shown always in portrait mode
        layoutParams.screenOrientation = 1;
        // use the default brightness
        layoutParams.screenBrightness = -1f;
        // -1 is also the sentinel resetBrightness() compares against to tell whether the window is
        // dimmed.
        layoutParams.buttonBrightness = -1f;

        layoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;

        // Below API 28 the type given to the constructor is kept unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowLayoutHelper.setLayoutType(layoutParams, 1);
        }

        // Setup the root layout for the MySpinConnectedWindow
        rootLayout = new RelativeLayout(activity);
        rootLayout.setBackgroundColor(this.screenConfiguration.getBackgroundColor());
        // Setup the header view for the MySpinConnectedWindow
        headerView = new HeaderView(activity);
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(maxDimension, (int) headerHeight);
        // The header is maxDimension by headerHeight, centred over the full-screen content.
        headerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        headerView.setLayoutParams(headerLayoutParams);
        headerView.configure(this.screenConfiguration, typeface);

        // Setup the content view for the MySpinConnectedWindow
        contentView = new SwipeableOverlay(activity);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Passing this as listener routes onCloseRequested and onHideRequested back to this
        // window.
        contentView.configure(this.screenConfiguration, title, this, typeface);
    }

    /**
     * Shows the MySpinConnectedWindow.
     * @param activityRestore Flag indicating if the MySpinConnectedWindow is restored
     */
    void show(final boolean activityRestore) {
        Logger.logDebug(log, "MySpinConnectedWindow/show");

        // If disabled, nothing is added and no dimming is scheduled.
        if (screenConfiguration.isConnectedWindowEnabled()) {
            Logger.logDebug(log, "MySpinConnectedWindow/show [isShowing=" + showing + "]");
            // Only show if not yet showing
            if (!showing) {
                // Update the layout
                updateLayout();
                // Reapplied on every add, before addView.
                layoutParams.screenOrientation = 1;

                // show the MySpinConnectedWindow
                windowManager.addView(rootLayout, layoutParams);
                // set showing
                showing = true;
            }
            // Resume the lock screen
            contentView.resumeLock();
            // activity is not restored, dim without delay
            if (!activityRestore) {
                handler.post(dimRunnable);
            } else {
                // On restore the screen keeps default brightness for 15 s before dimming.
                handler.postDelayed(delayedDimRunnable, CONTROL_ACTION_DELAY_MS);
            }
        } else {
            Logger.logDebug(log, "MySpinConnectedWindow/show, connected window is disabled, will not show it");
        }
    }

    /**
     * Dismiss the MySpinConnectedWindow.
     */
    void dismiss() {
        Logger.logDebug(log, "MySpinConnectedWindow/dismiss [isShowing=" + showing + "]");
        try {
            // removeViewImmediate only applies to an attached view. The pending dims are removed
            // first so none fires after removal.
            if (showing && rootLayout.isAttachedToWindow()) {
                // remove callbacks
                handler.removeCallbacks(delayedDimRunnable);
                handler.removeCallbacks(dimRunnable);
                // pause slider bar stuff in content view
                contentView.pauseLock();
                // remove the view
                try {
                    // Detaches synchronously, before dismiss() returns.
                    windowManager.removeViewImmediate(rootLayout);
                } catch (IllegalArgumentException e) {
                    Logger.logError(log, "MySpinConnectedWindow/Connected Windows is not showing, can't dismiss it.", e);
                }
            }
        } catch (Exception e) {
            // Failures are logged, not rethrown. The finally block still clears showing, so a
            // later show() adds the window again.
            Logger.logError(log, "MySpinConnectedWindow/Tried to remove window: " + rootLayout + " but is not attached!", e);
        } finally {
            // reset the showing state in any case
            showing = false;
        }
    }

    /**
     * Get whether the MySpinConnectedWindow is showing or not.
     * @return <code>true</code> if the MySpinConnectedWindow is showing, <code>false</code> otherwise
     */
    boolean isShowing() {
        return showing;
    }

    /**
     * Called if the close button is clicked.
     */
    @Override
    public void onCloseRequested() {
        callbacks.handleCloseClick();
    }

    /**
     * Indicates an user activity.
     */
    public void onActivity() {
        resetBrightness();
        // schedule the delayed dimming
        handler.postDelayed(delayedDimRunnable, CONTROL_ACTION_DELAY_MS);
    }

    /**
     * Indicates a MySpinConnectedWindow focus lost.
     */
    public void onFocusLost() {
        // Losing focus cancels pending dims and restores default brightness.
        resetBrightness();
    }

    /**
     * Indicates that the MySpinConnectedWindow wants to be hidden.
     */
    @Override
    public void onHideRequested() {
        // Swipe back to locked mode and reset the brightness
        contentView.swipeBackToLockedMode();
        resetBrightness();
    }

    /**
     * Updates the layout.
     */
    void updateLayout() {
        Logger.logDebug(log, "MySpinConnectedWindow/updateLayoutForOrientation");
        //remove all views
        rootLayout.removeAllViews();

        // removeAllViews runs first because addView throws if a child still has a parent.
        contentView.updateOrientation();
        headerView.refresh();

        // The header is added first, so the content view draws above it.
        rootLayout.addView(headerView);
        rootLayout.addView(contentView);
    }

    /**
     * Sets the lock text.
     * @param title Text to display if the {@link #contentView} is in locked state.
     */
    void setTitle(String title) {
        contentView.setLockText(title);
    }

    /**
     * Resets the screen brightness to the default value.
     */
    private void resetBrightness() {
        // remove pending dimming callbacks
        handler.removeCallbacks(delayedDimRunnable);
        // Both runnables are removed so that a queued dim cannot undo this reset.
        handler.removeCallbacks(dimRunnable);
        if (showing && rootLayout.isAttachedToWindow()) {
            // The window is only updated when currently dimmed. This avoids a redundant
            // updateViewLayout and repeated fadeIn.
            if (layoutParams.screenBrightness != -1.0f) {
                layoutParams.screenBrightness = -1.0f;
                layoutParams.buttonBrightness = -1.0f;
                windowManager.updateViewLayout(rootLayout, layoutParams);
                contentView.fadeIn();
            }
        }
    }

    /**
     * Dim the screen to a value of {@link #INITIAL_DIM_BRIGHTNESS_VALUE}.
     * @param animate whether to fade over time or do it immediately
     */
    static void applyDim(ConnectedWindow window, boolean animate) {
        // updateViewLayout needs an attached view, so a dim firing while the window is hidden does
        // nothing.
        if (window.showing && window.rootLayout.isAttachedToWindow()) {
            // An exact float comparison holds because this class only ever assigns this constant
            // or -1.
            if (window.layoutParams.screenBrightness != INITIAL_DIM_BRIGHTNESS_VALUE) {
                window.layoutParams.screenBrightness = INITIAL_DIM_BRIGHTNESS_VALUE;
                window.layoutParams.buttonBrightness = INITIAL_DIM_BRIGHTNESS_VALUE;
                window.windowManager.updateViewLayout(window.rootLayout, window.layoutParams);
                window.contentView.fadeOut(animate);
            }
        }
    }

    @NonNull
    private static Typeface loadTypeface(@NonNull Context context) {
        Typeface typeface = Typeface.DEFAULT;
        // Typeface.createFromFile needs a path, so the font bytes go through a cache file.
        File tmpFile = new File(context.getCacheDir() + "/connectedWindow.ttf");
        try (OutputStream os = new FileOutputStream(tmpFile)) {
            byte[] typeFaceBuffer = ResourceLoader.getInstance(context.getResources()).getTypeFace(0);
            // A null buffer leaves Typeface.DEFAULT.
            if (typeFaceBuffer != null) {
                os.write(typeFaceBuffer);
                typeface = Typeface.createFromFile(tmpFile);
            }
        } catch (IOException exception) {
            Logger.logError(log, "MySpinConnectedWindow/can't load typeface", exception);
        } catch (RuntimeException exception) {
            // Runtime failures, such as from font creation, also fall back to the default
            // typeface.
            Logger.logError(log, "MySpinConnectedWindow/can't load typeface: " + exception);
        } finally {
            // The file is deleted on every path, including success after the typeface was created
            // from it.
            if (!tmpFile.delete()) {
                Logger.logInfo(log, "MySpinConnectedWindow/can't delete temporal file: ");
            }
        }
        return typeface;
    }
}
