package app.util

import android.app.Activity
import android.view.View
import util.hideKeyboard

object KeyboardUtils {
    /** Hides the soft keyboard from the activity's focused view, or its window when none has focus. */
    fun hideKeyboard(activity: Activity) {
        activity.hideKeyboard(activity.currentFocus ?: View(activity))
    }
}
