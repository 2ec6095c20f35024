/*
 * Builds a prefilled form link for each privacy request type. Each constant names a string
 * resource holding the form's base address. url puts that address into the template, then replaces
 * each user placeholder with a URL-encoded value read from UserSession at call time.
 */
package app.future

import android.content.Context
import androidx.annotation.StringRes
import app.auth2.UserSession
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.profile.models.UserDTO
import java.net.URLEncoder

enum class PrivacyRequest(@StringRes private val formId: Int) {
    EraseMyData(R.string.gform_privacy_erase),
    ExportMyData(R.string.gform_privacy_export),
    RectifyMyData(R.string.gform_privacy_rectify),
    RestrictMyDataUsage(R.string.gform_privacy_restrict);

    private val baseUrl =
            "{{{formUrl}}}/viewform?usp=pp_url&entry.317291574={{{userName}}}&entry.1885490644={{{firstName}}}&entry.1829861096={{{lastName}}}&entry.1340828227={{{email}}}"
    /**
     * Built on each read, so a form carries the user signed in at that moment, also after another
     * user signed in.
     */
    private val replacements : Map<String,String>
        get() {
            val session: UserSession = UserSession
            // When getUser returns null, the first and last name placeholders become empty.
            val dto: UserDTO? = session.getUser()
            return mapOf(
                    Pair("{{{userName}}}", session.getUserFirstName()),
                    Pair("{{{firstName}}}", dto?.firstName ?: ""),
                    Pair("{{{lastName}}}", dto?.lastName ?: ""),
                    Pair("{{{email}}}", session.getUserCountry()))
        }

    fun url(context: Context) : String {
        // The form address from the resource is inserted as it stands, without encoding.
        var base = baseUrl.replace("{{{formUrl}}}", this.formName(context))
        for (entry in replacements) {
            val pat = entry.key
            // Form encoding turns a space into a plus, so Ann Lee becomes Ann+Lee.
            val include = URLEncoder.encode(entry.value, "UTF-8")
            base = base.replace(pat, include)
        }
        return base
    }

    private fun formName(context: Context): String {
        return context.getString(formId)
    }
}
