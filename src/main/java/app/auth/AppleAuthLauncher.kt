/*
 * Launches Apple sign-in in a web view dialog and delivers the outcome to a callback. On
 * construction the launcher passes its callback to any dialog already registered under the tag, so
 * a dialog that outlives its host still reports to the current one. showDialog builds a fresh
 * AuthenticationAttempt and shows a new dialog under the same tag. The attempt holds the
 * authorization URL, the redirect URI and a random state value, and is Parcelable so it can be
 * handed to the dialog.
 */
package app.auth

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import app.route.AppleAuthConfiguration
import app.route.SignInResult
import com.seltezo.esrandroid.auth.view.fragments.AppleWebViewDialogFragment
import java.util.UUID

class AppleAuthLauncher(
    private val fragmentManager: FragmentManager,
    private val fragmentTag: String,
    private val configuration: AppleAuthConfiguration,
    private val callback: (SignInResult) -> Unit,
) {
    init {
        // A fragment under this tag that is some other type is ignored.
        fragmentManager.findFragmentByTag(fragmentTag)?.let { oldFragment ->
            (oldFragment as? AppleWebViewDialogFragment)?.setCallback(callback)
        }
    }

    fun showDialog() {
        // Each call builds a new attempt with a new random UUID as its state.
        val dialog = AppleWebViewDialogFragment.newInstance(AuthenticationAttempt.create(configuration))
        dialog.setCallback(callback)
        dialog.show(fragmentManager, fragmentTag)
    }

    data class AuthenticationAttempt(
        val authenticationUri: String,
        val redirectUri: String,
        val state: String,
    ) : Parcelable {
        /**
         * Fields are read in the order writeToParcel writes them, and a missing string becomes
         * "invalid" rather than null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "invalid",
            parcel.readString() ?: "invalid",
            parcel.readString() ?: "invalid"
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(authenticationUri)
            parcel.writeString(redirectUri)
            parcel.writeString(state)
        }

        companion object CREATOR : Parcelable.Creator<AuthenticationAttempt> {
            private const val APPLE_AUTH_URL = "https://appleid.apple.com/auth/authorize"

            fun create(
                configuration: AppleAuthConfiguration,
                state: String = UUID.randomUUID().toString()
            ): AuthenticationAttempt {
                // Query parameters are added in this order, with values percent-encoded by
                // Uri.Builder; the same state string goes into the URL and into the returned
                // attempt.
                val builder = Uri.parse(APPLE_AUTH_URL).buildUpon()
                builder.appendQueryParameter("response_type", "code")
                builder.appendQueryParameter("response_mode", "form_post")
                builder.appendQueryParameter("v", "1.1.6")
                builder.appendQueryParameter("client_id", configuration.clientId)
                builder.appendQueryParameter("redirect_uri", configuration.redirectUri)
                builder.appendQueryParameter("scope", configuration.scope)
                builder.appendQueryParameter("state", state)

                val uri = builder.build().toString()

                return AuthenticationAttempt(uri, configuration.redirectUri, state)
            }

            override fun createFromParcel(parcel: Parcel): AuthenticationAttempt {
                return AuthenticationAttempt(parcel)
            }

            override fun newArray(size: Int): Array<AuthenticationAttempt?> {
                return arrayOfNulls(size)
            }
        }
    }
}
