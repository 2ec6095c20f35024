/*
 * Routes URL loads during Apple sign-in. URLs for the Apple ID host load in the same WebView. A
 * URL holding the attempt's redirect URI ends the flow by reading the code and user fields from
 * its query and calling back. Anything else returns false, so the WebView loads it normally. Both
 * shouldOverrideUrlLoading variants share handleUrl.
 */
package appleauth

import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import app.auth.AppleAuthLauncher
import app.user.AppleUserDTO
import app.route.SignInResult
import com.seltezo.esrandroid.data.AccessRevokedException

/**
 * WebViewClient that intercepts the redirect back to our callback URI
 * and extracts the authorization code from the URL query parameters.
 */
class AppleSignInWebViewClient(
    private val attempt: AppleAuthLauncher.AuthenticationAttempt,
    private val callback: (SignInResult) -> Unit,
) : WebViewClient() {

    private fun handleUrl(view: WebView?, url: Uri?): Boolean {
        if (url == null) return false

        // Both checks are substring matches on the whole URL, and the Apple host is tested first.
        return if (url.toString().contains("appleid.apple.com")) {
            view?.loadUrl(url.toString())
            true
        } else if (url.toString().contains(attempt.redirectUri)) {
            val code = url.getQueryParameter("code")
            // User fields missing from the query become empty strings.
            val email = url.getQueryParameter("email") ?: ""
            val firstName = url.getQueryParameter("first_name") ?: ""
            val lastName = url.getQueryParameter("last_name") ?: ""
            val dto = AppleUserDTO(
                firstName = firstName,
                lastName = lastName,
                email = email,
                authCode = code ?: ""
            )

            // A redirect without a code is reported as a failure with AccessRevokedException.
            if (code == null) {
                callback(SignInResult.Failure(AccessRevokedException()))
            } else {
                callback(SignInResult.Success(dto))
            }
            // Returning true keeps the WebView from loading the redirect itself.
            true
        } else {
            false
        }
    }


    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return handleUrl(view, Uri.parse(url))
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        return handleUrl(view, request?.url)
    }
}
