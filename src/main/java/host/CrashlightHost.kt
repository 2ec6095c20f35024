package host

import app.contact.PrineVelManager

/**
 * The crash-detection host the escalation screen acts on: the ride SDK behind PrineVelManager.
 */
object CrashlightHost {

    fun resolveHost(): CrashlightHost = this

    /**
     * Ends the grace period of a detected crash now: the emergency contacts are alerted at once.
     */
    fun dispatchEscalationGracePeriodExpired() = PrineVelManager.notifyContactsNow()
}
