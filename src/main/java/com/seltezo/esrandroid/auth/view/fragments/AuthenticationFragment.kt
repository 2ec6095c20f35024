/*
 * Runs the social sign-in screen of an auth flow. It inflates the login layout, sets its headline
 * and body by whether the coordinator's path is login or signup, and wires buttons that choose a
 * Google, Apple, Facebook or email provider. Apple and Facebook start startSignIn straight away.
 * Google calls its provider with the activity, and onActivityResult runs startSignIn on request
 * code 9001. startSignIn chains three steps: the provider's privacy-policy task, an error-or-email
 * step, and a final step that verifies the account or re-enables the buttons. An unlinked-account
 * error loads the social graph, and if that has no email it shows a message for the provider.
 */
package com.seltezo.esrandroid.auth.view.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.analytics.track
import app.auth.provider.AppleAuthProvider
import app.auth.provider.FacebookAuthProvider
import app.auth.provider.GoogleAuthProvider
import app.auth3.AppNavigator
import app.auth3.AuthFlowCoordinator
import app.auth3.AuthMode
import app.databinding.LoginBinding
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.data.SocialApiConnectionException
import com.seltezo.esrandroid.data.SocialGraphException
import com.seltezo.esrandroid.data.UnlinkedAccountException
import consent.PrivacyPolicyGate
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import app.user.UserSocialGraphDTO
import app.auth.AuthProviderType

/**
 * Build through newInstance, which sets coordinator; one that the system recreates takes the
 * navigator's auth flow.
 */
class AuthenticationFragment(): Fragment() {

    /**
     * Set only between onCreateView and onDestroyView; setButtonsEnabled reads it with safe calls,
     * so task callbacks that arrive after the view is gone change nothing.
     */
    private var _binding: LoginBinding? = null
    private var buttonsEnabled = false

    companion object {
        /**
         * The coordinator is set after construction, so it replaces the default that the property
         * initializer took from AppNavigator.
         */
        fun newInstance(coordinator: AuthFlowCoordinator): AuthenticationFragment {
            val instance = AuthenticationFragment()
            instance.coordinator = coordinator
            return instance
        }
    }

    /**
     * This default serves a fragment that the system recreates through the no-argument
     * constructor; newInstance overwrites it.
     */
    var coordinator: AuthFlowCoordinator = AppNavigator.authCoordinator

    private fun startSignIn() {
        coordinator.getProvider()
        // The !! throws when no provider is set. The Apple and Facebook handlers set one just
        // before calling this, and the 9001 path depends on the one the Google handler set.
        val provider = coordinator.getProvider()!!
        // The buttons stay disabled until handleSignInError or handleProfileLoaded enables them
        // again.
        setButtonsEnabled(false)
        val activity = coordinator.getCoordinator().getActivity() as Activity
        val frag = this@AuthenticationFragment
        // continueWithTask passes on either the same task or a failed one, and continueWith then
        // decides the final button and navigation state.
        provider.requestPrivacyPolicy(activity)
            .continueWithTask { t -> handleSignInResult(provider, frag, t) }
            .continueWith { t -> handleProfileLoaded(frag, t) }
    }

    private fun handleSignInResult(
        provider: PrivacyPolicyGate,
        frag: AuthenticationFragment,
        t: Task<Boolean>,
    ): Task<Boolean> {
        val ex = t.exception
        if (ex != null) {
            frag.handleSignInError(ex)
            frag.setButtonsEnabled(true)
            // The failed task carries the exception on to handleProfileLoaded, which takes its
            // else branch.
            return Tasks.forException(ex)
        }
        // The provider's policyUrl is handed to the coordinator as the email; a null value skips
        // the setter.
        val email = provider.policyUrl
        if (email != null) frag.coordinator.setEmail(email)
        return t
    }

    private fun handleProfileLoaded(
        frag: AuthenticationFragment,
        t: Task<Boolean>,
    ) {
        // Only a task with no exception and a true result moves on to account verification. A
        // false result, or a failure passed on from handleSignInError, keeps the screen open with
        // the buttons enabled.
        if (t.exception == null && (t.result as Boolean)) {
            frag.coordinator.verifyAccountStatus()
        } else {
            frag.setButtonsEnabled(true)
        }
    }

    private fun fetchSocialGraph() {
        val provider = coordinator.getProvider() ?: return
        val frag = this

        // The cast expects the task's result to be a UserSocialGraphDTO. With no email the account
        // is handled as unlinked; otherwise the email and names go to the coordinator.
        provider.currentUser
            .continueWith { t ->
                val socialGraphDTO = t.result as UserSocialGraphDTO
                if (!socialGraphDTO.hasEmail()){
                    frag.handleUnlinkedProvider()
                }
                else{
                    frag.coordinator.setNameAndEmail(socialGraphDTO.email, socialGraphDTO.firstName, socialGraphDTO.lastName)
                }
            }
    }

    private fun showFacebookEmailPermissionError() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.auth_with_facebook_email_permission_error_title)
            .setMessage(R.string.auth_with_facebook_email_permission_error_message)
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .show()
    }

    /**
     * Throws outside the view's lifetime, so only view callbacks such as onViewCreated and the
     * click listeners use it.
     */
    private val binding: LoginBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        _binding = LoginBinding.inflate(
            inflater,
            container,
            false,
        )

        return _binding!!.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result goes to the current provider, if there is one, before the request
        // code is checked.
        coordinator.getProvider()?.onActivityResult(requestCode, resultCode, data)

        // Only code 9001 goes on into the shared sign-in chain; any other code stops after the
        // forwarding.
        if (requestCode == 9001) {
            startSignIn()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding turns any later setButtonsEnabled calls into no-ops.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the texts for the current mode and track the screen
        setUpTexts()
        // Set up click listeners for the buttons
        setUpClickListeners()
    }

    private fun handleSignInError(exception: Exception){
        // Connection and social-graph failures show the provider's socialGraphError, or the fixed
        // fallback when the provider or its text is null. Unlinked accounts go on to
        // fetchSocialGraph, and any other exception shows the generic API error.
        if (exception is SocialApiConnectionException || exception is SocialGraphException) {
            val authError = coordinator.getProvider()?.authProviderType?.socialGraphError ?: "No response from Provider"
            showToast(authError)
        } else if (exception is UnlinkedAccountException) {
            fetchSocialGraph()
        } else {
            showToast(getString(R.string.global_api_error))
        }
    }

    private fun handleUnlinkedProvider() {
        if (coordinator.getProvider() == null){
            return
        }

        val provider = coordinator.getProvider()!!
        // Apple gets a dialog that opens the Apple ID site, Facebook gets the email-permission
        // alert, and any other provider gets a toast followed by logout.
        when (provider.authProviderType) {
            AuthProviderType.APPLE -> {
                showAppleUnlinkDialog()
            }
            AuthProviderType.FACEBOOK -> {
                // Handle Facebook-specific logic
                showFacebookEmailPermissionError()
            }
            else -> {
                // Handle any other provider
                showToast(coordinator.getProvider()!!.authProviderType.socialGraphError)
                provider.logout()
            }
        }
    }

    /**
     * A null path is not Login, so it picks the signup texts.
     */
    private val isLoginMode: Boolean
        get() = coordinator.getPath() == AuthMode.Login

    /**
     * Safe calls are used because task callbacks may run after onDestroyView. The email and close
     * buttons are not toggled here.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        _binding?.google?.isEnabled = enabled
        _binding?.appleButtonLayout?.isEnabled = enabled
        _binding?.apple?.isEnabled = enabled
        _binding?.facebookAuthBtn?.isEnabled = enabled
        buttonsEnabled = enabled
    }

    private fun setUpClickListeners() {
        val frag = this
        binding.email.setOnClickListener {
            // Start the email login flow
            frag.trackButtonTap(AnalyticsEventName.BUTTON_TAP_EMAIL)
            // Email sign-in goes to the coordinator and skips the provider chain.
            frag.coordinator.useEmailProvider()
        }

        binding.google.setOnClickListener {
            frag.trackButtonTap(AnalyticsEventName.BUTTON_TAP_GOOGLE)
            // Each tap sets a new GoogleAuthProvider in place of any earlier provider, and the
            // cast below reads that same instance back.
            frag.coordinator.setProvider(GoogleAuthProvider(frag.requireContext()))

            val provider = frag.coordinator.getProvider() as GoogleAuthProvider
            provider.startSignIn(frag.requireActivity())
        }

        binding.apple.setOnClickListener {
            frag.trackButtonTap(AnalyticsEventName.BUTTON_TAP_APPLE)
            frag.coordinator.setProvider(AppleAuthProvider())
            frag.startSignIn()
        }

        binding.facebookAuthBtn.setOnClickListener {
            frag.trackButtonTap(AnalyticsEventName.BUTTON_TAP_FACEBOOK)
            frag.coordinator.setProvider(FacebookAuthProvider())
            frag.startSignIn()
        }

        binding.close.setOnClickListener {
            frag.trackButtonTap(AnalyticsEventName.TapCloseButton)
            frag.coordinator.clearFlow()
        }
    }

    private fun setUpTexts() {
        val headline = if (isLoginMode) {
            R.string.auth_login_title
        } else {
            R.string.auth_signup_title
        }

        val body = if (isLoginMode) {
            R.string.auth_login_body
        } else {
            R.string.auth_signup_body
        }

        // The screen is tracked only when the coordinator has a path; a null path sends no event.
        coordinator.getPath()?.let {
            ScreenTracker().track(it.authProviderScreen)
        }

        binding.headline.text = this.resources.getString(headline)
        binding.tagline.text = this.resources.getString(body)
    }

    private fun showToast(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    private fun trackButtonTap(button: AnalyticsEventName) {
        coordinator.getPath()?.let {
            // Tap events are keyed by the path's screen amplitude value; with no path nothing is
            // tracked.
            ActionEvent(it.authProviderScreen.amplitude).track(button)
        }
    }

    private fun showAppleUnlinkDialog() {
        val frag = this
        AlertDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.auth_with_apple_unlink_account_error_title))
            .setMessage(resources.getString(R.string.auth_with_apple_unlink_account_error_message))
            .setPositiveButton(
                getString(R.string.auth_with_apple_unlink_action)
            ) { _, _ ->
                // Take them to Apple settings
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://appleid.apple.com"))
                // Opens the Apple ID site in whichever app handles ACTION_VIEW for that URI.
                frag.startActivity(intent)
            }
            .setNegativeButton(
                getString(R.string.global_alert_action_cancel)
            ) { _, _ -> }
            .show()
    }
}
