/*
 * Fetches sponsorship asynchronously and keeps the last successful result; a failed fetch keeps
 * the previous value, and the value stays null until the first success.
 */
package app.context

import auth.AuthRepository
import com.seltezo.esrandroid.teldalia.SponsorshipDTO

class SponsorshipLoader {

    private var _sponsorship: SponsorshipDTO? = null

    val sponsorship: SponsorshipDTO? get() = _sponsorship

    fun loadSponsorship() {

        AuthRepository().fetchSponsorship().addOnCompleteListener {

            if (it.exception != null) {
                return@addOnCompleteListener
            }

            _sponsorship = it.result as SponsorshipDTO?
        }
    }
}
