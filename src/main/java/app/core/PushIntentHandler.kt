package app.core

import android.content.Intent
import app.route.DeepLink

/**
 * Reads the extras that FirebasePushMessageService puts on the LandingViewActivity intent of a
 * tapped notification ("linkUrl", "event_name", "event_id") and names the screen to open.
 */
class PushIntentHandler {
    /** Set when a notification's intent was handled; LandingViewActivity opens the hub on resume. */
    var isPushOpened = false

    /** The screen the push names, or null when the intent came from no push. */
    fun handleIntent(intent: Intent?): DeepLink? {
        val extras = intent?.extras ?: return null
        if (!extras.containsKey("linkUrl") && !extras.containsKey("event_name")) return null
        isPushOpened = true
        return extras.getString("linkUrl")?.let { DeepLinkParser.parseDeepLink(it) }
    }
}
