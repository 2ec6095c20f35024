package com.bosch.myspin.keyboardlib;

/**
 * Told by the connected windows when the phone's user closed one (swiped its lock away).
 */
public interface WindowEventListener {

    void handleCloseClick();
}
