/*
 * Callback receiving horizontal and vertical positions, each paired with an extent.
 */
package com.bosch.myspin.keyboardlib;

/**
 * Position Listener
 */
public interface PositionListener {
    void onPositionX(int x, int width);

    void onPositionY(int y, int height);
}
