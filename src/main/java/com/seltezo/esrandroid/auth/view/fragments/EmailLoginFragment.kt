/*
 * Drives one email-and-password screen that serves both login and sign-up, chosen at each use by
 * the coordinator's current AuthMode. onViewCreated fills the views from the coordinator's form
 * data and then builds the validators. onResume wires the click handlers and, once per binding,
 * text watchers that revalidate each field and enable submit only when both fields pass. In
 * sign-up mode a valid email also starts a delayed availability check. Login submits store the
 * credentials on the coordinator and run the privacy-policy gate task, while sign-up submits hand
 * the credentials straight to the coordinator. newInstance must set coordinator and
 * authenticationProvider first, since both are lateinit.
 */
package com.seltezo.esrandroid.auth.view.fragments

import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ScrollView
import android.widget.Toast
import androidx.fragment.app.Fragment
import auth.AuthRepository
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.data.SocialApiConnectionException
import com.seltezo.esrandroid.data.SocialGraphException
import com.seltezo.esrandroid.data.UnlinkedAccountException
import consent.PrivacyPolicyGate
import app.context.AppRegistry
import app.databinding.EmailPasswordBinding
import app.auth3.AuthFlowCoordinator
import app.auth3.AuthMode
import com.google.android.gms.tasks.Tasks
import validators.ValidationType

internal class EmailLoginFragment : Fragment() {

  private var binding: EmailPasswordBinding? = null
  /**
   * Remembers which binding already carries text watchers. setupListeners runs on every onResume,
   * and without this check each resume would add another pair of watchers to the same fields.
   */
  private var watchedBinding: EmailPasswordBinding? = null

  /**
   * Results of each field's last validation. Both start false, so submit stays disabled until each
   * field has passed at least once.
   */
  private var emailValid = false
  private var passwordValid = false

  lateinit var coordinator: AuthFlowCoordinator
  private var sendingData = true

  /**
   * Both validators are replaced in setupValidation with fresh instances holding the current
   * mode's rules; these initial instances have no rules.
   */
  private var emailValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)

  private var passwordValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
  /**
   * Throws NullPointerException before onCreateView or after cleanup, which is why the delayed
   * email check reads binding directly instead.
   */
  private val requireBinding: EmailPasswordBinding get() = binding!!
  private val isFormValid: Boolean get() = passwordValid && emailValid
  private lateinit var authenticationProvider: PrivacyPolicyGate
  private val isLoginMode: Boolean
    get() = coordinator.getPath() == AuthMode.Login

  /**
   * Does nothing when no view currently holds focus.
   */
  private fun hideKeyboard() {
    requireActivity().currentFocus?.let {
      val inputMethodManager = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
      inputMethodManager?.hideSoftInputFromWindow(it.windowToken, 0)
    }
  }

  /**
   * Each validity setter recomputes the submit button, so the button follows the latest result of
   * either field.
   */
  private fun setEmailValidity(isValid: Boolean) {
    emailValid = isValid
    updateSubmitState()
  }

  private fun setPasswordValidity(isValid: Boolean) {
    passwordValid = isValid
    updateSubmitState()
  }

  /**
   * Login path. The credentials are stored on the coordinator first because startAuthentication
   * takes no arguments.
   */
  private fun submitCredentials() {
    coordinator.setUsernameAndPassword(requireBinding.email.text.toString(), requireBinding.password.text.toString())
    startAuthentication()
  }

  /**
   * Sign-up path. Hands email and password to the coordinator in one call, with no gate and no
   * progress indicator.
   */
  private fun submitEmailStep() {
    coordinator.let { coord ->
      val email = requireBinding.email.text.toString()
      val password = requireBinding.password.text.toString()
      coord.submitCredentials(email, password)
    }
  }

  private fun showError(message: String) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
  }

  /**
   * Shows progress, then runs the gate task in two stages. The first turns social-connection,
   * social-graph and unlinked-account failures into a toast. The second clears progress and either
   * verifies the account or shows the inline invalid-credentials error.
   */
  private fun startAuthentication() {
    setLoading(true)

    // The gate needs an Activity, so this cast throws ClassCastException if the coordinator's
    // activity is not one.
    val activity = coordinator.getCoordinator().getActivity() as Activity
    authenticationProvider.requestPrivacyPolicy(activity).continueWithTask { task ->
      task.exception?.let { error ->
        if (error is SocialApiConnectionException || error is SocialGraphException) {
          showError(authenticationProvider.authProviderType.socialGraphError)
        } else if (error is UnlinkedAccountException) {
          showError(authenticationProvider.authProviderType.socialGraphError)
        }
        // Passes the same exception on, so the next stage sees a failed task and shows the inline
        // error after the toast.
        return@continueWithTask Tasks.forException(error)
      }
      return@continueWithTask task
    }.continueWith(
      { task ->
        setLoading(false)
        // Success needs a task without an exception and a true result; a gate completing with
        // false takes the error branch.
        if (task.exception == null && task.result) {
          hideKeyboard()
          coordinator.verifyAccountStatus()
        } else {
          requireBinding.errorText.visibility = View.VISIBLE
          requireBinding.errorText.text =
            AppRegistry.instance.getResources().getString(R.string.email_login_error_invalid_credentials)
        }
      },
    )
  }

  private fun setLoading(isLoading: Boolean) {
    sendingData = isLoading
    requireBinding.login.isEnabled = !isLoading
    requireBinding.loginProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
  }

  // Checks after a short delay whether the entered email is still available.
  private fun scheduleEmailCheck() {
    // Runs on the main thread after 500 ms. Each call posts its own check and none is cancelled,
    // so during fast typing several checks can run and the one finishing last sets the field's
    // validity.
    Handler(Looper.getMainLooper()).postDelayed({
      // Returns quietly if the view was destroyed during the delay.
      val email = binding?.email?.text?.toString() ?: return@postDelayed
      AuthRepository().checkEmailAvailable(email).continueWith(
        {
          // The repository call completes later, so the view may be gone by then.
          if (binding == null) return@continueWith
          val available = it.result
          // A taken email marks the field invalid, which disables submit through setEmailValidity,
          // and shows the taken-email message on the layout.
          setEmailValidity(available)
          if (!available) {
            requireBinding.emailLayout.isErrorEnabled
            requireBinding.emailLayout.error = getString(R.string.signup_email_already_taken_error)
          } else {
            requireBinding.emailLayout.error = null
          }
        },
      )
    }, 500)
  }

  /**
   * Click listeners are set again on each resume and replace the earlier ones. Text watchers, by
   * contrast, are attached only once per binding.
   */
  private fun setupListeners() {
    // Logs the sign-up tap event in either mode, whenever a mode is set.
    coordinator.getPath()?.let { mode ->
      Analytics.logEvent(
        ActionEvent(mode.emailScreenEvent.amplitude),
        AnalyticsEventName.BUTTON_TAP_SIGNUP,
      )
    }

    requireBinding.login.setOnClickListener {
      // The mode is read at tap time, not when the listener is attached.
      if (isLoginMode) {
        submitCredentials()
      } else {
        submitEmailStep()
      }
    }

    requireBinding.forgotPassword.setOnClickListener {
      coordinator.requestPasswordReset(requireBinding.email.text.toString())
      Analytics.logEvent(ActionEvent(AnalyticsEventName.SCREEN_EMAIL_LOGIN.amplitude), AnalyticsEventName.BUTTON_TAP_FORGOT_PASSWORD)
    }

    requireBinding.close.setOnClickListener {
      coordinator.getPath()?.let { tapTracker ->
        Analytics.logEvent(
          ActionEvent(tapTracker.emailScreenEvent.amplitude),
          AnalyticsEventName.TapCloseButton,
        )
      }
      coordinator.clearFlow()
    }

    if (watchedBinding === binding) return
    watchedBinding = binding
    requireBinding.password.addTextChangedListener(
      object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
          // Any edit hides the inline error left by an earlier failed login.
          requireBinding.errorText.visibility = View.GONE
          setPasswordValidity(passwordValidation.validate())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      },
    )

    requireBinding.email.addTextChangedListener(
      object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
          requireBinding.errorText.visibility = View.GONE
          setEmailValidity(emailValidation.validate())
          // Only a well-formed email in sign-up mode reaches the server; login never checks
          // availability here.
          if (
            emailValid && coordinator.getPath() == AuthMode.SignUp
          ) {
            scheduleEmailCheck()
          }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      },
    )
  }

  /**
   * Builds both validators from scratch, so repeated calls never stack duplicate rules. Every mode
   * requires non-empty fields. Sign-up also needs a well-formed email and a password that passes
   * the character, minimum-length, uppercase, lowercase and digit rules. The rules follow the mode
   * at the time of the call.
   */
  private fun setupValidation() {
    emailValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    passwordValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    emailValidation.addValidation(
      requireBinding.emailLayout,
      ValidationType.EMPTY_FIELD.type,
      resources.getString(R.string.email_validation_empty),
    )
    passwordValidation.addValidation(
      requireBinding.passwordLayout,
      ValidationType.EMPTY_FIELD.type,
      resources.getString(R.string.password_validation_empty),
    )

    if (!isLoginMode) {
      emailValidation.addValidation(
        requireBinding.emailLayout,
        ValidationType.EMAIL.type,
        resources.getString(R.string.email_validation_invalid),
      )
      passwordValidation.addValidation(
        requireBinding.passwordLayout,
        ValidationType.PASSWORD_CHARACTERS.type,
        resources.getString(R.string.password_validation_invalid),
      )
      passwordValidation.addValidation(
        requireBinding.passwordLayout,
        ValidationType.PASSWORD_MIN_LENGTH.type,
        resources.getString(R.string.password_validation_min_length),
      )
      passwordValidation.addValidation(
        requireBinding.passwordLayout,
        ValidationType.PASSWORD_MIN_ONE_UPPERCASE.type,
        resources.getString(R.string.password_validation_uppercase),
      )
      passwordValidation.addValidation(
        requireBinding.passwordLayout,
        ValidationType.PASSWORD_MIN_ONE_LOWERCASE.type,
        resources.getString(R.string.password_validation_lowercase),
      )
      passwordValidation.addValidation(
        requireBinding.passwordLayout,
        ValidationType.PASSWORD_MIN_ONE_NUMBER.type,
        resources.getString(R.string.password_validation_number),
      )
    }
  }

  /**
   * Enables submit only when both flags are true. It then clears any error set directly on the
   * EditText widgets; layout-level errors come from the validators and the email check.
   */
  private fun updateSubmitState() {
    requireBinding.login.isEnabled = isFormValid
    if (isFormValid) {
      requireBinding.email.error = null
      requireBinding.password.error = null
    }
  }

  private fun bindViewState() {
    // This runs before the text watchers are attached in onResume, so the prefilled email is
    // validated separately in onViewCreated once the rules exist.
    requireBinding.email.setText(coordinator.getFormData().email)
    // The password always starts empty, while the email is restored from the coordinator.
    requireBinding.password.setText("")
    requireBinding.forgotPassword.visibility = if (isLoginMode) View.VISIBLE else View.GONE
    requireBinding.login.text =
      resources.getString(if (isLoginMode) R.string.email_login_next_button else R.string.email_signup_next_button)

    val showTip = !isLoginMode
    requireBinding.passwordTip.visibility = if (showTip) View.VISIBLE else View.GONE
    if (showTip) {
      requireBinding.passwordTip.text =
        resources.getString(R.string.global_tip_title) + resources.getString(R.string.email_login_password_tip_body)
    }

    requireBinding.emailLayout.hint =
      resources.getString(
        if (isLoginMode) R.string.email_login_email_placeholder else R.string.email_signup_email_placeholder,
      )

    requireBinding.headline.text =
      resources.getString(if (isLoginMode) R.string.email_login_title else R.string.auth_signup_title)
    requireBinding.tagLine.text =
      resources.getString(if (isLoginMode) R.string.email_login_body else R.string.auth_signup_body)

    // On a fresh fragment both flags are still false, so this leaves submit disabled.
    updateSubmitState()

    coordinator.getPath()?.let { mode ->
      Analytics.logEvent(ScreenTracker(), mode.emailScreenEvent)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ScrollView {
    binding = EmailPasswordBinding.inflate(inflater, container, false)
    return requireBinding.root
  }

  override fun onDestroy() {
    super.onDestroy()
    cleanup()
  }

  private fun cleanup() {
    binding = null
  }

  companion object {
    /**
     * Constructs a new instance of [EmailLoginFragment] with the given coordinator and authentication provider.
     *
     * @param coordinator The coordinator of the authentication flow.
     * @param provider The provider used to authenticate the user.
     * @return New fragment instance.
     */
    fun newInstance(coordinator: AuthFlowCoordinator, provider: PrivacyPolicyGate) = EmailLoginFragment().apply {
      this.coordinator = coordinator
      authenticationProvider = provider
    }
  }

  override fun onResume() {
    super.onResume()
    // Called on the class itself, so validating on every keystroke does not pull focus to the
    // first failing field.
    AwesomeValidation.disableAutoFocusOnFirstFailure()
    setupListeners()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindViewState()
    setupValidation()
    if (!requireBinding.email.text.isNullOrEmpty()) {
      setEmailValidity(emailValidation.validate())
      if (emailValid && coordinator.getPath() == AuthMode.SignUp) scheduleEmailCheck()
    }
  }
}
