/*
 * Decides, when a touch on the lock overlay ends, whether to unlock or spring back to the lock.
 * Each event goes to the gesture detector first. Only an UP or CANCEL that the detector did not
 * consume, such as one with no unlocking fling, gets a decision here.
 */
package com.bosch.myspin.keyboardlib;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * The touch event listener class for capturing detection of user interaction or gesture and trigger corresponding reaction
 */
class SwipeTouchListener implements View.OnTouchListener {

    final GestureDetector gestureDetector;
    final SwipeableOverlay overlay;

    /**
     * Constructor to initialize values.
     *
     * @param overlay A overlay object.
     * @param gestureDetector A gesture detector.
     */
    SwipeTouchListener(SwipeableOverlay overlay, GestureDetector gestureDetector) {
        this.overlay = overlay;
        this.gestureDetector = gestureDetector;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        boolean result = gestureDetector.onTouchEvent(event);
        if (!result && (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)) {
            // A release outside the icon's enlarged hit area (150 px wider left, right and above,
            // 45 px below) always springs back, however far the overlay was dragged.
            if (!SwipeableOverlay.isInsideView(overlay, overlay.iconView, (int) event.getRawX(),
                    (int) event.getRawY())) {
                overlay.swipeBackToLockedMode();
                return result;
            }
            final float swipeProgress;
            int rotation = overlay.display.getRotation();
            Logger.logDebug(overlay.logComponent, "SwipeableOverlay/onTouch/display rotation [displayRotation=" + rotation + "]");
            // Reads the same axis that onScroll drags for each rotation; an unknown rotation gives
            // zero progress and so springs back.
            switch (rotation) {
                case Surface.ROTATION_270:
                    swipeProgress = overlay.getScrollX();
                    break;
                case Surface.ROTATION_180:
                    swipeProgress = overlay.getScrollY();
                    break;
                case Surface.ROTATION_90:
                    swipeProgress = overlay.getScrollX();
                    break;
                case Surface.ROTATION_0:
                    swipeProgress = overlay.getScrollY();
                    break;
                default:
                    swipeProgress = 0;
            }
            // Example: with screenSize 1920 the threshold is 960, so scrollX -1000 at ROTATION_270
            // unlocks, with velocity 0 so the duration comes from the remaining distance.
            if (Math.abs(swipeProgress) > overlay.screenSize * 0.5) {
                overlay.swipeAwayAndUnlock(overlay, 0);
            } else {
                overlay.swipeBackToLockedMode();
            }
        }
        return result;
    }
}
