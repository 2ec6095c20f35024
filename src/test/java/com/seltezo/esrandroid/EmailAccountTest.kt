package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.seltezo.esrandroid.AppHarness.click
import com.seltezo.esrandroid.AppHarness.fill
import com.seltezo.esrandroid.AppHarness.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import app.auth2.UserSession
import com.seltezo.esrandroid.core.views.HubActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith

/** The email account jobs from the launch screen, against the stand-in server. */
@RunWith(AppRunner::class)
class EmailAccountTest {
    companion object {
        /**
         * Later calls to AppHarness.startServer in the tests are used to reach that same server's
         * user fields.
         */
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    /**
     * JUnit builds a new instance for every test method, so each test gets its own address and no
     * test finds it already taken.
     */
    private val email = "rider${System.nanoTime()}@example.com"

    @Test
    fun signUpReachesThePermissionGates() {
        val activity = AppHarness.signUpAndLogIn(email)
        // Signing up lands on the first permission gate, since this test grants no permissions.
        assertEquals("LocationPermissionFragment", screen(activity))
        assertTrue(UserSession.isLoggedIn())
    }

    @Test
    fun logInWithAnAccount() {
        // The username takes the low six digits of the clock, e.g. 123456789012 % 1_000_000 gives
        // "rider789012".
        AppHarness.createAccount(email, "rider${System.nanoTime() % 1_000_000}", "Secret123")
        val activity = AppHarness.launchSignedOut()
        AppHarness.logIn(activity, email, "Secret123")
        assertEquals("LocationPermissionFragment", screen(activity))
        assertTrue(UserSession.isLoggedIn())
    }

    @Test
    fun logInAsksToAcceptANewerPrivacyPolicy() {
        // A policy version of 0 is what this test expects to send login through the legal screen
        // before the gates.
        AppHarness.createAccount(email, "rider${System.nanoTime() % 1_000_000}", "Secret123", privacyPolicyVersion = 0)
        val activity = AppHarness.launchSignedOut()
        AppHarness.logIn(activity, email, "Secret123")
        assertEquals("LegalContractFragment", screen(activity))
        click(activity, R.id.explicit_confirmation_switch)
        click(activity, R.id.accept_button)
        assertEquals("LocationPermissionFragment", screen(activity))
    }

    @Test
    fun anAccountThatRequiresVerificationIsAskedToVerifyItsEmail() {
        val username = "rider${System.nanoTime() % 1_000_000}"
        AppHarness.createAccount(email, username, "Secret123")
        // The field is changed after the account exists but before login, so the login reads
        // REQUIRES_VERIFICATION.
        AppHarness.startServer().setUserField(username, "emailVerification", "REQUIRES_VERIFICATION")
        // All four permissions are granted before launch, so pressing close right after login is
        // expected to land on email verification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        val activity = AppHarness.launchSignedOut()
        AppHarness.logIn(activity, email, "Secret123")
        click(activity, R.id.close_button)
        assertEquals("EmailVerificationFragment", screen(activity))
        click(activity, R.id.resend_or_confirm_email)
        // Resending moves the server's field from REQUIRES_VERIFICATION to PENDING_VERIFICATION,
        // and the activity has already started the hub.
        assertEquals("PENDING_VERIFICATION", AppHarness.startServer().userField(username, "emailVerification"))
        assertEquals(HubActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun wrongPasswordShowsTheError() {
        AppHarness.createAccount(email, "rider${System.nanoTime() % 1_000_000}", "Secret123")
        val activity = AppHarness.launchSignedOut()
        AppHarness.logIn(activity, email, "Wrong123")
        val error = activity.findViewById<TextView>(R.id.error_text)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.email_login_error_invalid_credentials), error.text.toString())
        // A refused login leaves the rider on the same fragment with the error shown.
        assertEquals("EmailLoginFragment", screen(activity))
    }

    @Test
    fun resetPasswordReachesCheckInbox() {
        AppHarness.createAccount(email, "rider${System.nanoTime() % 1_000_000}", "Secret123")
        val launched = AppHarness.launchSignedOut()
        click(launched, R.id.login)
        // Turned on the sign-in choice and again on the inbox screen, each comes back.
        val activity = AppHarness.recreate(launched)
        // From here on only the recreated activity is used.
        click(activity, R.id.email)
        fill(activity, R.id.email, email)
        click(activity, R.id.forgot_password)
        assertEquals("ForgotPasswordFragment", screen(activity))
        click(activity, R.id.reset)
        assertEquals("CheckInboxFragment", screen(activity))
        // The email typed before the reset must still be shown after this second recreation.
        val turned = AppHarness.recreate(activity)
        assertEquals("CheckInboxFragment", screen(turned))
        assertTrue(AppHarness.visibleTexts(turned).any { email in it })
    }

    @Test
    fun signUpRefusesATakenEmail() {
        AppHarness.createAccount(email, "rider${System.nanoTime() % 1_000_000}", "Secret123")
        val activity = AppHarness.launchSignedOut()
        click(activity, R.id.signup)
        click(activity, R.id.email)
        fill(activity, R.id.email, email)
        val layout = activity.findViewById<TextInputLayout>(R.id.email_layout)
        // The taken-address error appears as the email is filled, before any submit.
        assertEquals(activity.getString(R.string.signup_email_already_taken_error), layout.error.toString())
        assertFalse(activity.findViewById<View>(R.id.login).isEnabled)
    }

    @Test
    fun emptyEmailIsRefused() {
        val activity = AppHarness.launchSignedOut()
        click(activity, R.id.login)
        click(activity, R.id.email)
        fill(activity, R.id.email, "rider@example.com")
        // The field is filled and then emptied, so the empty-email error comes from an edited
        // field.
        fill(activity, R.id.email, "")
        val layout = activity.findViewById<TextInputLayout>(R.id.email_layout)
        assertEquals(activity.getString(R.string.email_validation_empty), layout.error.toString())
        assertFalse(activity.findViewById<View>(R.id.login).isEnabled)
    }
}
