package com.bosch.myspin.keyboardlib;

import android.view.WindowManager;

import androidx.annotation.RequiresApi;

/**
 * Layout settings that only newer Android versions have.
 */
final class WindowLayoutHelper {

    private WindowLayoutHelper() {
    }

    /** How the window lays out around a display cutout (LAYOUT_IN_DISPLAY_CUTOUT_MODE_*). */
    @RequiresApi(28)
    static void setLayoutType(WindowManager.LayoutParams params, int cutoutMode) {
        params.layoutInDisplayCutoutMode = cutoutMode;
    }
}
