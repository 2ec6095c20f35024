package com.bosch.myspin.keyboardlib;

/**
 * What the lock screen's overlay tells the connected window: the lock was swiped away (close),
 * it should swipe back and brighten (hide), the phone's user touched it (activity) or it lost the
 * focus.
 */
interface LockScreenController extends SwipeableOverlay.SwipeListener {

    void onCloseRequested();

    void onHideRequested();

    void onActivity();

    void onFocusLost();
}
