/*
 * Stand-in for Google Sign-In's account picker (the library's SignInHubActivity and the device's
 * Play services behind it), which cannot run here.
 *
 * The seam is the activity result. GoogleAuthProvider starts the library's real sign-in intent for
 * a result; the caller answers that intent with the result built here, in the form Google's
 * sign-in hands back: the extras "googleSignInStatus" and "googleSignInAccount" that
 * GoogleSignIn.getSignedInAccountFromIntent parses. So the app's code and the served Play services
 * auth classes run unchanged; only the screen where the user picks an account is left out. The
 * account is built from the library's own stored form (GoogleSignInAccount.zab, its JSON), and its
 * id token is the token the app sends on to its server.
 */
package signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInStandIn {
    private GoogleSignInStandIn() {
    }

    /** The id token the stand-in issues for the account with this email. */
    public static String idToken(String email) {
        return "google-id-token:" + email;
    }

    /** The result of a sign-in where the user chose this account. */
    public static Intent signedIn(String email, String givenName, String familyName) {
        try {
            JSONObject account = new JSONObject()
                    .put("id", "google-" + email)
                    .put("tokenId", idToken(email))
                    .put("email", email)
                    .put("displayName", givenName + " " + familyName)
                    .put("givenName", givenName)
                    .put("familyName", familyName)
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                    .put("obfuscatedIdentifier", "google-" + email)
                    .put("grantedScopes", new JSONArray().put("email").put("profile").put("openid"));
            return new Intent()
                    .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
                    .putExtra("googleSignInAccount", GoogleSignInAccount.zab(account.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The result of a sign-in the user cancelled (back on the account picker). */
    public static Intent cancelled() {
        return new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
    }
}
