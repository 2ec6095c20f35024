/*
 * Stand-in for Apple's sign-in page (appleid.apple.com/auth/authorize), which
 * AppleWebViewDialogFragment opens in its WebView; the page cannot be had here (no network, and
 * Robolectric's WebView renders nothing).
 *
 * The seam is the page's end result: the navigation back to the redirect URI. signIn reads the
 * authorize URL the app loaded (redirect_uri, state) and sends the web view to the redirect URI
 * with an authorization code and the account's email and names, as the page and the redirect after
 * its form post do; the app's own AppleSignInWebViewClient takes that navigation unchanged.
 */
package signin;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;

public final class AppleSignInStandIn {
    private AppleSignInStandIn() {
    }

    /** The authorization code the stand-in issues for the account with this email. */
    public static String authCode(String email) {
        return "apple-auth-code:" + email;
    }

    /**
     * The user signs in on the page shown in this web view with this account. Apple shares the name
     * only when the user lets it; null names send none.
     */
    public static void signIn(WebView webView, String email, String firstName, String lastName) {
        Uri page = Uri.parse(webView.getUrl());
        Uri.Builder back = Uri.parse(page.getQueryParameter("redirect_uri")).buildUpon()
                .appendQueryParameter("code", authCode(email))
                .appendQueryParameter("state", page.getQueryParameter("state"))
                .appendQueryParameter("email", email);
        if (firstName != null) {
            back.appendQueryParameter("first_name", firstName).appendQueryParameter("last_name", lastName);
        }
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, new Redirect(back.build()));
    }

    /** A main-frame redirect, as the web view reports it to its client. */
    private static final class Redirect implements WebResourceRequest {
        private final Uri url;

        Redirect(Uri url) {
            this.url = url;
        }

        @Override public Uri getUrl() { return url; }
        @Override public boolean isForMainFrame() { return true; }
        @Override public boolean isRedirect() { return true; }
        @Override public boolean hasGesture() { return false; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
    }
}
