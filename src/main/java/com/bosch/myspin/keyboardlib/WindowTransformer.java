package com.bosch.myspin.keyboardlib;

import android.view.Window;
import android.view.WindowManager;

/**
 * Moves the phone's windows (dialogs) to where the head unit shows them.
 */
interface WindowTransformer {

    /** How one kind of window is laid out for the head unit. */
    interface WindowTransformation {

        void setSize(int widthPx, int heightPx);

        void applyAttributes(Window realWindow, WindowManager.LayoutParams layoutParameters);

        void applyDialogLayout(Window realWindow, WindowManager.LayoutParams attrs);
    }
}
