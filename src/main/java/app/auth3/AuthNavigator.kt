package app.auth3

import android.content.Intent
import androidx.fragment.app.Fragment

/** Result callbacks that a host hands on from its activity; null removes the listener. */
typealias ActivityResultListener = ((Int, Int, Intent?) -> Unit)?
typealias PermissionResultListener = ((Int, Array<String>, IntArray) -> Unit)?

/**
 * A step of the start flow: it re-drives navigation through [refresh] and may supply the screen
 * to show.
 */
interface AuthNavigator {
    fun refresh()

    /** The screen this step wants shown, or null when it has none. */
    fun resolveStartFragment(): Fragment? = null

    /** The what's-new walkthrough was closed: navigation goes on. */
    fun onWalkthroughFinished() = refresh()
}
