package di

import app.contact.PrineVelManager

/**
 * The crash-detection state as the screens act on it, held by the ride SDK behind
 * PrineVelManager.
 */
object AppState {

    /**
     * Ends the silent period of a detected crash now, so the crash alert shows at once.
     */
    fun triggerSilentCrash() = PrineVelManager.endSilentPeriod()
}

fun getAppState(): AppState = AppState
