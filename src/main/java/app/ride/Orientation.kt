package app.ride

import android.app.Application
import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display

/**
 * Reads how the phone's screen is turned, for the ride samples.
 */
class Orientation(private val application: Application) {

    /**
     * The rotation of the default display at the time of reading.
     */
    val currentOrientation: ScreenOrientation
        get() {
            val displayManager = application.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val display = displayManager.getDisplay(Display.DEFAULT_DISPLAY) ?: return ScreenOrientation.UNKNOWN
            return ScreenOrientation.fromRotation(display.rotation)
        }
}
