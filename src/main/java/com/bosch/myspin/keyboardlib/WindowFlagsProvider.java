package com.bosch.myspin.keyboardlib;

/**
 * Window flags (WindowManager.LayoutParams.FLAG_*) a connected window adds to its own.
 */
public interface WindowFlagsProvider {

    int getFlags();
}
