/*
 * Reads the SIM's ISO country code from the system telephony service through the application held
 * by AppRegistry.
 */
package app.device

import android.content.Context
import android.telephony.TelephonyManager
import app.context.AppRegistry
import kotlinx.serialization.json.Json

class CountryCodeProvider {
    private val countryCodeKey = "country_code"
    private val cache = mutableMapOf<String, String>()
    private val json = Json { JsonConfigurator.configure(this) }


    fun getCountryCode(): String {
        val telephonyManager = AppRegistry.instance.application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // An empty ISO code becomes the literal "unknown", so this method never returns an empty
        // string.
        return if (telephonyManager.simCountryIso != "") telephonyManager.simCountryIso else "unknown"
    }




}
