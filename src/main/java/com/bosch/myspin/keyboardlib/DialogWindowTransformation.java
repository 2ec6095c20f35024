package com.bosch.myspin.keyboardlib;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Class, which handles Dialog layout transformations in order to make them usable on My Spin.
 */
class DialogWindowTransformation implements WindowTransformer.WindowTransformation {
    /**
     * Log tag definition.
     */
    private static final Logger.LogComponent log = Logger.LogComponent.UI;
    /**
     * Maximal height of a highlighted window.
     */
    private int maxHeight;
    /**
     * Maximal width of a highlighted window.
     */
    private int maxWidth;

    /**
     * Create new transformer object.
     */
    DialogWindowTransformation(final int maxWidth, final int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * Set maximal size for highlighted window.
     * @param widthPx  new width in pixel;
     * @param heightPx new height in pixel;
     */
    @Override
    public void setSize(int widthPx, int heightPx) {
        // The new size affects only later applyDialogLayout calls. Windows already laid out keep
        // their old size.
        maxWidth = widthPx;
        maxHeight = heightPx;
    }

    /**
     * Set new attributes for given {@code realWindow}.
     * @param realWindow       window to which new {@code attributes} should be applied
     * @param layoutParameters attributes to apply
     */
    @Override
    public void applyAttributes(Window realWindow, WindowManager.LayoutParams layoutParameters) {
        // If either argument is null, nothing is applied and only a warning is logged.
        if (realWindow != null && layoutParameters != null) {
            realWindow.setAttributes(layoutParameters);
        } else {
            Logger.logWarning(log, "DialogWindowTransformation/Parameter is null "
                    + "Window: "
                    + realWindow
                    + "LayoutParams: "
                    + layoutParameters
                    + ")");
        }
    }

    /**
     * Shifts the dialog left by its full width; for example, maxWidth 800 gives x = -800. The
     * height is capped at maxHeight only when the decor view is at least that tall.
     */
    @Override
    public void applyDialogLayout(Window realWindow, WindowManager.LayoutParams attrs) {
        // copy the layout parameters, otherwise the dialog isn't visible
        attrs.copyFrom(realWindow.getAttributes());
        // allow the window outside the screen limits and pass touches outside of it
        realWindow.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Touches outside the dialog are passed to the windows behind it.
        realWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // copy layout attributes form "real" dialog
        params.copyFrom(realWindow.getAttributes());
        params.gravity = Gravity.START;
        params.x = -maxWidth;
        params.width = maxWidth;
        // Shorter dialogs keep the height copied from the real window.
        if (realWindow.getDecorView().getHeight() >= maxHeight) {
            params.height = maxHeight;
        }
        // Nothing behind the dialog is dimmed.
        params.dimAmount = 0.0f;
        realWindow.setAttributes(params);
    }
}
