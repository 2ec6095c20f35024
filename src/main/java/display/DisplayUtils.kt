package display

import android.content.res.Resources

class DisplayUtils {
    companion object {
        /**
         * Converts a length in device pixels to density-independent pixels (the CSS pixels a
         * WebView lays out in), using the display's density.
         */
        fun Int.toDensityPixels(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()
    }
}
