package com.bosch.myspin.keyboardlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tells the connected window how a swipe of its lock overlay ended: swiped away, the window is
 * closed; swiped back, the user was active (dimming starts over).
 */
class SwipeEndListener extends AnimatorListenerAdapter {
    private final SwipeableOverlay overlay;
    private final SwipeableOverlay.OverlayState state;
    private final SwipeableOverlay.SwipeListener listener;

    SwipeEndListener(SwipeableOverlay overlay, SwipeableOverlay.OverlayState state,
            SwipeableOverlay.SwipeListener listener) {
        this.overlay = overlay;
        this.state = state;
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A swipe-back cancelled by a new touch (SwipeAnimatorListener) is not over.
        if (overlay.swiping) {
            return;
        }
        LockScreenController controller = (LockScreenController) listener;
        if (state == SwipeableOverlay.OverlayState.SWIPED_AWAY) {
            controller.onCloseRequested();
        } else {
            controller.onActivity();
        }
    }
}
