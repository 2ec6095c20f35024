package com.bosch.myspin.keyboardlib;

import android.animation.ValueAnimator;

/**
 * The animator listener class for handling animations with swiping movements
 */
class SwipeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final SwipeableOverlay.SwipeAxis axis;
    final SwipeableOverlay overlay;

    /**
     * Constructor to initialize values
     *
     * @param myOverlay current instance of the overlay
     * @param axis     Axis related to detected swipe direction
     */
    SwipeAnimatorListener(SwipeableOverlay myOverlay, SwipeableOverlay.SwipeAxis axis) {
        overlay = myOverlay;
        this.axis = axis;
    }


    /**
     * Cancels the animation and replays the pending touch event once a new touch went down.
     * {@inheritDoc}
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A new touch sets swiping in onDown. The swipe-back is then cancelled, the scroll is
        // reset to 0 so the next drag starts from rest, and the saved down event is replayed. The
        // listener must be a LockScreenController.
        if (overlay.swiping) {
            animation.cancel();
            if (axis == SwipeableOverlay.SwipeAxis.X) {
                overlay.setScrollX(0);
            } else {
                overlay.setScrollY(0);
            }
            ((LockScreenController) overlay.listener).onActivity();
            if (overlay.pendingEvent != null) {
                overlay.onTouchEvent(overlay.pendingEvent);
            }
        }
    }
}
