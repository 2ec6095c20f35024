/*
 * Shows a screen that asks the user either to confirm their email or to verify it, chosen by
 * emailStatus. On each resume it sets the close and edit-profile handlers and applies the mode.
 * Applying the mode sets the texts, logs the screen event and wires the main button to a
 * confirmation check or a resend. Both actions call the account status manager asynchronously,
 * navigate on success and show an API error dialog on failure. newInstance must set coordinator
 * and emailStatus before the view is used.
 */
package com.seltezo.esrandroid.auth.view.fragments

import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.auth.enums.EmailVerificationStatus
import app.context.AppRegistry
import app.databinding.EmailVerificationBinding
import app.auth3.AppNavigator
import app.auth2.UserSession

internal class EmailVerificationFragment : Fragment() {
  lateinit var coordinator: AppNavigator
  lateinit var emailStatus: EmailVerificationStatus
  private var confirmMode: Boolean = false
  private var binding: EmailVerificationBinding? = null
  /**
   * Screen name attached to every tap event here. applyScreenMode replaces it, so taps log the
   * mode-specific screen.
   */
  private var currentScreen: AnalyticsEventName = AnalyticsEventName.ScreenEmailRequiresConfirmation

  private val requireBinding: EmailVerificationBinding get() = binding!!

  /**
   * Asks the account status manager whether the email is now verified and moves on only when that
   * call succeeds.
   */
  private fun confirmEmail() {
    Analytics.logEvent(
      ActionEvent(currentScreen.amplitude),
      AnalyticsEventName.ActionTapConfirm,
    )
    AppRegistry.instance.accountStatusManager.checkEmailVerified().continueWith({
      if (it.exception != null) {
        // The isAdded check avoids requireContext throwing after the fragment has been detached.
        if (isAdded) showApiErrorDialog()
      } else {
        coordinator.checkServicesAndNavigate()
      }
    })
  }

  /**
   * Builds and shows a dialog with only an OK button; both callers ignore the returned builder.
   */
  private fun showApiErrorDialog(): AlertDialog.Builder {
    val dialog = AlertDialog.Builder(requireContext()).also { builder ->
      builder.setTitle(getString(R.string.global_api_error))
      builder.setMessage(getString(R.string.global_api_error_description))
      builder.setPositiveButton(getString(R.string.common_ok)) { _, _ -> }
    }
    dialog.show()
    return dialog
  }

  private fun resendVerificationEmail() {
    Analytics.logEvent(
      ActionEvent(currentScreen.amplitude),
      AnalyticsEventName.ActionTapResendEmailVerification,
    )
    // Sends to the session's current email; success navigates onward just as confirmation does.
    AppRegistry.instance.accountStatusManager.sendVerificationEmail(
      requireContext(), UserSession.instance.currentEmail(),
    ).continueWith({
      if (it.exception != null) {
        if (isAdded) showApiErrorDialog()
      } else {
        coordinator.checkServicesAndNavigate()
      }
    })
  }

  /**
   * Runs on every onResume, so the mode is reapplied and the screen event logged again each time
   * the fragment returns.
   */
  private fun setupListeners() {
    requireBinding.close.setOnClickListener {
      Analytics.logEvent(
        ActionEvent(currentScreen.amplitude),
        AnalyticsEventName.ActionSkip,
      )
      coordinator.startSession()
    }
    requireBinding.editProfile.setOnClickListener {
      Analytics.logEvent(
        ActionEvent(currentScreen.amplitude),
        AnalyticsEventName.ActionTapUpdateEmail,
      )
      coordinator.startGuestSession()
    }
    // Any status other than RequiresConfirmation gets the verification texts and the resend
    // action.
    applyScreenMode(emailStatus == EmailVerificationStatus.RequiresConfirmation)
  }

  private fun applyScreenMode(isConfirm: Boolean) {
    confirmMode = isConfirm
    currentScreen = if (isConfirm) AnalyticsEventName.ScreenEmailRequiresConfirmation else AnalyticsEventName.ScreenEmailRequiresVerification

    Analytics.logEvent(
      ScreenTracker(), currentScreen,
    )

    requireBinding.emailHeadline.text =
      getString(if (isConfirm) R.string.common_confirm_email else R.string.require_verification_title)
    // The current email is passed as a format argument to the body string in both modes.
    requireBinding.confirmEmailBody.text =
      getString(
        if (isConfirm) R.string.confirm_email_body else R.string.emailverification_required_body,
        UserSession.instance.currentEmail(),
      )
    requireBinding.resendOrConfirmEmail.text =
      getString(if (isConfirm) R.string.confirm_email else R.string.common_resend)
    requireBinding.confirmEmailDescription.text =
      getString(if (isConfirm) R.string.require_confirmation_desc else R.string.require_verification_desc)
    // The listener captures isConfirm and is replaced on each resume.
    requireBinding.resendOrConfirmEmail.setOnClickListener {
      if (isConfirm) confirmEmail() else resendVerificationEmail()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ScrollView {
    binding = EmailVerificationBinding.inflate(inflater, container, false)
    return requireBinding.root
  }

  /**
   * The binding is dropped with the view, so requireBinding throws until the next onCreateView.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    cleanup()
  }

  private fun cleanup() {
    binding = null
  }

  override fun onResume() {
    super.onResume()
    setupListeners()
  }

  companion object {
    /**
     * Constructs a new instance of [EmailVerificationFragment] with the given coordinator and email status.
     *
     * @param coordinator The navigator of the authentication flow.
     * @param emailStatus The verification status of the user's email.
     * @return New fragment instance.
     */
    fun newInstance(coordinator: AppNavigator, emailStatus: EmailVerificationStatus) =
      EmailVerificationFragment().apply {
        this.coordinator = coordinator
        // this@apply refers to the fragment's property; the bare name would mean the parameter.
        this@apply.emailStatus = emailStatus
      }
  }
}
