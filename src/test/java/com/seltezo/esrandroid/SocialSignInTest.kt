/*
 * Drives the launch screen through sign-up and login with Google, Facebook and Apple against the
 * server AppHarness starts once for the class, with FacebookGraphShadow installed as a Robolectric
 * shadow. Each test picks Sign up or Log in and then a provider button through chooseProvider, and
 * then answers the provider. Google and Facebook are answered through the activity result that
 * answer delivers. Apple is answered through the WebView in its dialog. A new account then goes
 * through finishSignUp, which ends on the location permission screen with a session.
 */
package com.seltezo.esrandroid

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.auth.AuthProviderType
import app.auth2.UserSession
import com.seltezo.esrandroid.AppHarness.click
import com.seltezo.esrandroid.AppHarness.fill
import com.seltezo.esrandroid.AppHarness.screen
import com.seltezo.esrandroid.auth.view.fragments.AppleWebViewDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import signin.AppleSignInStandIn
import signin.FacebookLoginStandIn
import signin.GoogleSignInStandIn

/** Sign-up and login with Google, Facebook and Apple from the launch screen. */
@RunWith(AppRunner::class)
@Config(shadows = [FacebookGraphShadow::class])
class SocialSignInTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own id. Taking nanoTime
     * modulo 1_000_000_000 keeps it at nine digits at most, so emails and usernames such as
     * rider123456789 differ between tests and between runs against the same server.
     */
    private val id = System.nanoTime() % 1_000_000_000

    /** The launch screen's Sign up or Log in, then a provider's button. */
    private fun chooseProvider(activity: Activity, path: Int, provider: Int) {
        click(activity, path)
        click(activity, provider)
    }

    /** Answers the sign-in activity the provider started with [result]. */
    private fun answer(activity: Activity, resultCode: Int, result: (android.content.Intent) -> android.content.Intent) {
        // Takes the activity that the provider button started for a result, so it must follow
        // chooseProvider. The result is sent back with that same intent's request, and result may
        // build on it.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, resultCode, result(started.intent))
        // Lets the app finish what the result set off before the caller checks the screen.
        AppHarness.idleFor()
    }

    /** A new account's remaining steps: username, then the privacy policy accepted. */
    private fun finishSignUp(activity: Activity) {
        // Only a new account reaches the username step, so this must come right after a sign-up
        // provider's answer.
        assertEquals("UserNameFragment", screen(activity))
        fill(activity, R.id.username, "rider$id")
        click(activity, R.id.create_account)
        // The confirmation switch is turned on before the accept button is tapped.
        click(activity, R.id.explicit_confirmation_switch)
        click(activity, R.id.accept_button)
        assertEquals("LocationPermissionFragment", screen(activity))
        // The session already exists here, before any permission has been granted.
        assertTrue(UserSession.isLoggedIn())
    }

    @Test
    fun googleSignUpThenLogIn() {
        val email = "gina$id@example.com"
        var activity = AppHarness.launchSignedOut()
        chooseProvider(activity, R.id.signup, R.id.google)
        answer(activity, Activity.RESULT_OK) { GoogleSignInStandIn.signedIn(email, "Gina", "Rider") }
        finishSignUp(activity)

        // Ends the session so that the second launch starts signed out with the same Google email.
        AppHarness.signOut()
        activity = AppHarness.launchSignedOut()
        chooseProvider(activity, R.id.login, R.id.google)
        answer(activity, Activity.RESULT_OK) { GoogleSignInStandIn.signedIn(email, "Gina", "Rider") }
        // Login with an existing account skips the username and policy steps and lands directly on
        // the permission screen.
        assertEquals("LocationPermissionFragment", screen(activity))
        assertTrue(UserSession.isLoggedIn())
    }

    @Test
    fun facebookSignUp() {
        val activity = AppHarness.launchSignedOut()
        chooseProvider(activity, R.id.signup, R.id.facebookAuthBtn)
        // Unlike Google's answer, this result is built from the intent that the app started.
        answer(activity, Activity.RESULT_OK) { FacebookLoginStandIn.loggedIn(it, "fay$id@example.com", "Fay", "Rider") }
        finishSignUp(activity)
    }

    @Test
    fun appleSignUpWithoutTheNameAsksForIt() {
        val activity = AppHarness.launchSignedOut()
        chooseProvider(activity, R.id.signup, R.id.apple)
        // Apple opens no activity. It shows a dialog fragment, found by a tag equal to its
        // canonical class name, whose root view is the WebView that the sign-in is fed into.
        val dialog = (activity as AppCompatActivity).supportFragmentManager
            .findFragmentByTag(AppleWebViewDialogFragment::class.java.canonicalName) as DialogFragment
        // First and last names are null, which is why RealNameFragment asks for them before the
        // username step.
        AppleSignInStandIn.signIn(dialog.requireView() as WebView, "abe$id@example.com", null, null)
        AppHarness.idleFor()
        assertEquals("RealNameFragment", screen(activity))
        fill(activity, R.id.firstname, "Abe")
        fill(activity, R.id.lastname, "Rider")
        click(activity, R.id.next)
        finishSignUp(activity)
    }

    @Test
    fun cancelledGoogleSignInStaysOnTheProviderPicker() {
        val activity = AppHarness.launchSignedOut()
        chooseProvider(activity, R.id.signup, R.id.google)
        // A cancelled result must show the provider's socialGraphError toast, leave the picker on
        // screen with the Google button enabled again, and create no session.
        answer(activity, Activity.RESULT_CANCELED) { GoogleSignInStandIn.cancelled() }
        assertEquals(AuthProviderType.GOOGLE.socialGraphError, ShadowToast.getTextOfLatestToast())
        assertEquals("AuthenticationFragment", screen(activity))
        assertTrue(activity.findViewById<View>(R.id.google).isEnabled)
        assertFalse(UserSession.isLoggedIn())
    }
}
