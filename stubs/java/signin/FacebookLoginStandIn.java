/*
 * Stand-in for Facebook Login's sign-in page (the web or app login FacebookActivity runs) and for
 * the profile the Graph API's "me" request returns; both need facebook.com, which cannot be had
 * here.
 *
 * The seam is the activity result. FacebookAuthProvider calls the served LoginManager, which starts
 * FacebookActivity for a result; the caller answers that started intent with the result built
 * here, in the form FacebookActivity hands back: a LoginClient.Result for the request the intent
 * carries, holding an access token for the chosen account, under LoginFragment.RESULT_KEY. The
 * app's callback manager and the served LoginManager parse it unchanged. The profile of each
 * account signed in is kept for the Graph "me" answer (FacebookGraphShadow in the test sources).
 */
package signin;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class FacebookLoginStandIn {
    private static final Map<String, JSONObject> PROFILES = new HashMap<>();

    private FacebookLoginStandIn() {
    }

    /** The access token the stand-in issues for the account with this email. */
    public static String accessToken(String email) {
        return "facebook-access-token:" + email;
    }

    /** The result for the login intent LoginManager started, where the user chose this account. */
    public static synchronized Intent loggedIn(Intent started, String email, String firstName, String lastName) {
        Bundle requestBundle = started.getBundleExtra(LoginFragment.REQUEST_KEY);
        requestBundle.setClassLoader(LoginClient.Request.class.getClassLoader());
        LoginClient.Request request = requestBundle.getParcelable(LoginFragment.EXTRA_REQUEST);
        String userId = "facebook-" + email;
        AccessToken token = new AccessToken(accessToken(email), request.getApplicationId(), userId,
                request.getPermissions(), Collections.emptySet(), Collections.emptySet(),
                AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3_600_000L), new Date(), null);
        try {
            PROFILES.put(token.getToken(), new JSONObject().put("id", userId).put("email", email)
                    .put("first_name", firstName).put("last_name", lastName).put("name", firstName + " " + lastName));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle extras = new Bundle();
        extras.putParcelable(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        return new Intent().putExtras(extras);
    }

    /** The Graph "me" profile of the account this access token was issued for, or null. */
    public static synchronized JSONObject profile(String accessToken) {
        return accessToken == null ? null : PROFILES.get(accessToken);
    }
}
