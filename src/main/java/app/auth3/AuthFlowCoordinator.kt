package app.auth3

import android.content.Intent
import androidx.fragment.app.Fragment
import app.user.UserSocialGraphDTO
import app.auth.provider.EsrAuthProvider as EmailPasswordProvider
import app.auth2.UserSession
import app.context.AppRegistry
import com.google.android.gms.tasks.Task
import com.seltezo.esrandroid.auth.managers.AccountStatusManager
import com.seltezo.esrandroid.auth.view.fragments.AuthenticationFragment
import com.seltezo.esrandroid.auth.view.fragments.CheckInboxFragment
import com.seltezo.esrandroid.auth.view.fragments.EmailLoginFragment
import com.seltezo.esrandroid.auth.view.fragments.ForgotPasswordFragment
import com.seltezo.esrandroid.auth.view.fragments.LaunchScreenFragment
import com.seltezo.esrandroid.auth.view.fragments.LegalContractFragment
import com.seltezo.esrandroid.auth.view.fragments.RealNameFragment
import com.seltezo.esrandroid.auth.view.fragments.UserNameFragment
import consent.PrivacyPolicyGate

/**
 * State machine for sign-up and login. As the user progresses this coordinator decides which
 * screen is shown next.
 */
class AuthFlowCoordinator(parentCoordinator: HostCoordinator) : AuthNavigator {
    private val coordinator = parentCoordinator
    private var provider: PrivacyPolicyGate? = null
    private var path: AuthMode? = null
    private var emailSent = false
    private var forgotPasswordPending = false
    private var termsAccepted = false
    private var accountStatusManager: AccountStatusManager = AppRegistry.instance.accountStatusManager
    private var formData = UserSocialGraphDTO()
    private var currentFragment: Fragment? = null

    private val activityResultListener: (Int, Int, Intent?) -> Unit = { requestCode, resultCode, data ->
        val fragment = currentFragment as? AuthenticationFragment
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    // Email sign-up that has no email entered yet.
    private val emailSignUpIncomplete: Boolean
        get() = provider is EmailPasswordProvider && path == AuthMode.SignUp && formData.email.isBlank()

    private fun onAccountUpdated(value: Task<*>) {
        refresh()
    }

    /** Picks the next screen from the accumulated state, honoring the sign-up step gating. */
    private fun resolveFragment(): Fragment {
        // Branch order is the gating. With no path the launch screen shows, and with no provider
        // the provider picker. Sign-up then asks for email (email provider only), real name,
        // username and terms, in that order.
        val nextFragment = when {
            path == null -> LaunchScreenFragment.newInstance(this)
            provider == null -> AuthenticationFragment.newInstance(this)
            path == AuthMode.Login -> {
                // The forgot-password and check-inbox screens are returned without becoming the current fragment.
                if (forgotPasswordPending) return ForgotPasswordFragment.newInstance(this, formData.email)
                // Checked after forgot-password, so a pending reset request wins while emailSent
                // is still set; requestPasswordReset does not clear it.
                if (emailSent) return CheckInboxFragment.newInstance(this, formData.email)
                // provider is non-null here because of the previous branch, so the fallback is not
                // taken; Kotlin does not smart-cast a var property.
                EmailLoginFragment.newInstance(this, provider ?: EmailPasswordProvider(formData))
            }
            emailSignUpIncomplete ->
                EmailLoginFragment.newInstance(this, provider ?: EmailPasswordProvider(formData))
            !formData.hasName() -> RealNameFragment.newInstance(this)
            !formData.hasUserName() -> UserNameFragment.newInstance(this)
            !termsAccepted -> LegalContractFragment.createForSignIn(this)
            else -> LaunchScreenFragment.newInstance(this)
        }
        // Only fragments returned through here become currentFragment, the one
        // activityResultListener forwards results to.
        currentFragment = nextFragment
        return nextFragment
    }

    /** Wipes all in-progress state so the next [resolveStartFragment] starts fresh. */
    private fun reset() {
        formData = UserSocialGraphDTO()
        setEmailSent(false)
        forgotPasswordPending = false
        // Null is not an EmailPasswordProvider, so this also registers activityResultListener with
        // the host.
        setProvider(null)
        // Must come after setProvider(null), which sets path to SignUp for any non-email provider,
        // null included; reversed, the flow would resume in sign-up instead of on the launch
        // screen.
        path = null
        termsAccepted = false
    }

    /** Clears forgot-password and sets whether the confirmation inbox screen is shown next. */
    private fun setEmailSent(sent: Boolean) {
        // Clearing forgot-password is what lets the check-inbox screen show, since forgot-password
        // is checked first.
        forgotPasswordPending = false
        emailSent = sent
    }

    /** Saves email credentials and immediately re-drives navigation so the email form can proceed. */
    fun submitCredentials(email: String, password: String) {
        formData.email = email
        formData.password = password
        refresh()
    }

    /** Selects the email/password provider — the path that needs name, username, and T&Cs before signing in. */
    fun useEmailProvider() {
        setProvider(EmailPasswordProvider(formData))
        refresh()
    }

    /** Fetches the authoritative account status; [onAccountUpdated] drives the resulting navigation. */
    fun verifyAccountStatus() {
        // Clear the stored password before re-checking the account status.
        formData.password = ""
        // Navigation is re-driven whatever the task outcome; onAccountUpdated ignores its
        // argument.
        accountStatusManager.refreshAccountStatus().addOnCompleteListener { onAccountUpdated(it) }
    }

    fun requestPasswordReset(email: String?) {
        forgotPasswordPending = true
        // A null email is stored as an empty string, so formData never holds null here.
        formData.email = email ?: ""
        refresh()
    }

    fun markEmailSent(email: String) {
        formData.email = email
        setEmailSent(true)
        refresh()
    }

    override fun refresh() {
        // Every step goes through the host, which re-resolves the screen from current state
        // instead of pushing one directly.
        coordinator.checkServicesAndNavigate()
    }

    /** Resets the whole auth flow and navigates back to its first screen. */
    fun clearFlow() {
        reset()
        refresh()
    }

    /** Stores the email without navigating. */
    fun setEmail(email: String) {
        formData.email = email
    }

    fun getProvider(): PrivacyPolicyGate? {
        return provider
    }

    fun getPath(): AuthMode? {
        return path
    }

    override fun resolveStartFragment(): Fragment? = if (UserSession.instance.isLoggedIn()) {
        when (accountStatusManager.isAuthenticated()) {
            false -> {
                // A session that the account status does not confirm is signed out, then the flow
                // resolves from its own state.
                AppRegistry.instance.signOut()
                resolveFragment()
            }

            true -> {
                // Wait until the user's account is loaded before presenting anything
                if (!accountStatusManager.isLoaded) null else
                // Signed-in users are shown the legal contracts; accepting them continues the flow.
                LegalContractFragment.createWithCallback(this) {
                    setTermsAccepted(true)
                    refresh() // Go to next step
                }
            }

            else -> null
        }
    } else {
        resolveFragment()
    }

    fun getCoordinator(): HostCoordinator {
        return coordinator
    }

    fun getFormData(): UserSocialGraphDTO {
        return formData
    }

    /** Signs the user out and resets the flow state. */
    fun signOutAndReset() {
        AppRegistry.instance.signOut()
        reset()
    }

    /** Wipes state and navigates with the login path already selected. */
    fun restartLogin() {
        reset()
        // Set after reset, which clears path; provider stays null, so the provider picker is shown
        // next.
        path = AuthMode.Login
        refresh()
    }

    fun setProvider(provider: PrivacyPolicyGate?) {
        this.provider = provider

        // Providers other than email/password receive activity results through the authentication screen
        coordinator.setActivityResultListener(if (provider is EmailPasswordProvider) null else activityResultListener)

        // Any other provider, null included, forces the sign-up path, so it always passes the
        // name, username and terms gates.
        if (provider !is EmailPasswordProvider) {
            path = AuthMode.SignUp
        }

    }

    /** Stores the auth name and password without navigating. */
    fun setUsernameAndPassword(authName: String, password: String) {
        formData.userName = authName
        formData.password = password
    }

    fun setNameAndEmail(email: String, firstName: String, lastName: String) {
        formData.email = email
        formData.firstName = firstName
        formData.lastName = lastName
        // Full display name is simply first + last.
        formData.realName = "$firstName $lastName"
        refresh()
    }

    /** Saves the real name then navigates. */
    fun setFullName(firstName: String, lastName: String) {
        formData.firstName = firstName
        formData.lastName = lastName
        // Full display name is simply first + last.
        formData.realName = "$firstName $lastName"
        refresh() // Go to next step
    }

    fun setPath(path: AuthMode) {
        this.path = path
        refresh()
    }

    /** Stores the terms-acceptance flag; [resolveFragment] shows the legal screen until it is set. */
    fun setTermsAccepted(termsAccepted: Boolean) {
        // Does not navigate; the logged-in legal screen's callback calls refresh after setting it.
        this.termsAccepted = termsAccepted
    }

    /** Stores the username and navigates to the next step. */
    fun setUsername(username: String) {
        formData.userName = username
        refresh() // Go to next step
    }
}
