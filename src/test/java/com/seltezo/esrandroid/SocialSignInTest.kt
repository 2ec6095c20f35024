package com.seltezo.esrandroid

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import android.webkit.WebView
import android.view.View
import app.auth.AuthProviderType
import app.auth2.UserSession
import app.auth3.AppNavigator
import com.seltezo.esrandroid.auth.view.fragments.AppleWebViewDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import signin.AppleSignInStandIn
import signin.FacebookLoginStandIn
import signin.GoogleSignInStandIn

/** Issue 4: sign-up and login with Google, Facebook and Apple, from the launch screen. */
@RunWith(AppRunner::class)
@Config(shadows = [FacebookGraphShadow::class])
class SocialSignInTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    /**
     * AppNavigator is a process-wide object; in one test JVM it outlives the app of the test before,
     * which a device's new process would not keep. Each test starts from, and leaves, the landing
     * state through the app's own reset.
     */
    @Before @After
    fun landing() { AppNavigator.returnToLanding() }

    /** Launch screen → sign up → the provider picker. */
    private fun providerPicker(): Activity {
        val activity = AppHarness.launch()
        AppHarness.chooseLocalEndpoint()
        activity.findViewById<View>(R.id.signup).performClick()
        AppHarness.idle()
        return activity
    }

    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        AppHarness.idle()
    }

    @Test
    fun googleSignUp() {
        val activity = providerPicker()
        tap(activity, R.id.google)
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            GoogleSignInStandIn.signedIn("gina@example.com", "Gina", "Rider"))
        AppHarness.idle()
        println(AppHarness.visibleTexts(activity) + " TOAST " + ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun facebookSignUp() {
        val activity = providerPicker()
        tap(activity, R.id.facebookAuthBtn)
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            FacebookLoginStandIn.loggedIn(started.intent, "fay@example.com", "Fay", "Rider"))
        AppHarness.idle()
        println(AppHarness.visibleTexts(activity) + " TOAST " + ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun appleSignUp() {
        val activity = providerPicker() as AppCompatActivity
        tap(activity, R.id.apple)
        val dialog = activity.supportFragmentManager.findFragmentByTag(AppleWebViewDialogFragment::class.java.canonicalName) as DialogFragment
        AppleSignInStandIn.signIn(dialog.requireView() as WebView, "abe@example.com", "Abe", "Rider")
        AppHarness.idle()
        println(AppHarness.visibleTexts(activity) + " TOAST " + ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cancelledGoogleSignInStaysOnTheProviderPicker() {
        val activity = providerPicker()
        tap(activity, R.id.google)
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, GoogleSignInStandIn.cancelled())
        AppHarness.idle()
        assertEquals(AuthProviderType.GOOGLE.socialGraphError, ShadowToast.getTextOfLatestToast())
        assertTrue(activity.findViewById<View>(R.id.google).isEnabled)
        assertFalse(UserSession.instance.isLoggedIn())
    }
}
