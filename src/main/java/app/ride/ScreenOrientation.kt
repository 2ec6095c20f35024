/*
 * Maps Android display rotations to orientation cases, each carrying a display string and a degree
 * value for the API, and maps degree values back.
 */
package app.ride

import android.view.Surface

enum class ScreenOrientation(val value: String) {
    UNKNOWN("Unknown"),
    PORTRAIT("PORTRAIT"),
    PORTRAIT_REVERSE("PORTRAIT-UPSIDE-DOWN"),
    LANDSCAPE_LEFT("LANDSCAPE-LEFT"),
    LANDSCAPE_RIGHT("LANDSCAPE-RIGHT");

    /**
     * Degrees equal to the Surface rotation each case is mapped from, e.g. ROTATION_90 gives
     * LANDSCAPE_LEFT and 90; UNKNOWN is -1.
     */
    val apiValue get() = when (this) {
        PORTRAIT -> 0
        LANDSCAPE_LEFT -> 90
        PORTRAIT_REVERSE -> 180
        LANDSCAPE_RIGHT -> 270
        UNKNOWN -> -1
    }

    companion object {
        fun fromRotation(rotation: Int) = when (rotation) {
            Surface.ROTATION_0 -> PORTRAIT
            Surface.ROTATION_90 -> LANDSCAPE_LEFT
            Surface.ROTATION_180 -> PORTRAIT_REVERSE
            Surface.ROTATION_270 -> LANDSCAPE_RIGHT
            else -> UNKNOWN
        }

        /**
         * Inverse of apiValue; a stored value without a case reads back as UNKNOWN.
         */
        fun fromApiValue(apiValue: Int) = values().firstOrNull { it.apiValue == apiValue } ?: UNKNOWN
    }
}
