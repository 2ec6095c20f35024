/*
 * Runs a change-password form with three fields, each checked by its own AwesomeValidation
 * instance that shows errors on the field's text input layout. onResume wires the toolbar and
 * submit button, disables submit and calls setupValidation, which registers the rules and the text
 * and focus listeners. Those listeners re-validate and set the submit button's enabled state as
 * the user types or leaves a field. On tap, submitChange re-checks, disables the button and calls
 * AuthRepository.changePassword, showing a toast on failure or success and going back three
 * seconds after success.
 */
package com.seltezo.esrandroid.profile.views

import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import auth.AuthRepository
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.seltezo.esrandroid.R
import app.databinding.FragmentChangePasswordBinding
import validators.ValidationType

class ChangePasswordFragment : Fragment() {

    private val binding get() = checkNotNull(_binding)
    private var _binding: FragmentChangePasswordBinding? = null
    /**
     * Separate validators per field, so validate() on one shows or clears only that field's
     * errors.
     */
    private val newPasswordValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    private val currentPasswordValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    private val confirmPasswordValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    /**
     * Screen label attached to every action event sent from this screen.
     */
    private val screenName = AnalyticsEventName.ScreenChangePassword.amplitude

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentChangePasswordBinding.inflate(inflater, container, false)
        // Turns off AwesomeValidation's move of focus to the first field that fails.
        AwesomeValidation.disableAutoFocusOnFirstFailure()

        return binding.root
    }

    /**
     * Reads the live field state: each field must be non-blank with no error on its EditText, and
     * confirm must equal new password exactly. Example: new Abc12345 with confirm Abc1234 fails on
     * the last check even when both fields are otherwise error-free.
     */
    private fun isFormValid(): Boolean {
        return binding.currentPassword.text.toString().isNotBlank()
                && binding.currentPassword.error == null
                && binding.newPassword.text.toString().isNotBlank()
                && binding.newPassword.error == null
                && binding.confirmPassword.text.toString().isNotBlank()
                && binding.confirmPassword.error == null
                && binding.confirmPassword.text.toString() == binding.newPassword.text.toString()
    }

    private fun setupValidation() {
        currentPasswordValidation.addValidation(
            binding.currentPasswordLayout,
            ValidationType.EMPTY_FIELD.type,
            getString(R.string.required_field)
        )

        binding.currentPassword.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Submit is recomputed only when this field passes; a failing check leaves the
                    // button in whatever state it had.
                    if (currentPasswordValidation.validate()) {
                        binding.submit.isEnabled = isFormValid()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Do nothing
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Do nothing
                }
            })
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) return@setOnFocusChangeListener
                if (currentPasswordValidation.validate()) {
                    binding.submit.isEnabled = isFormValid()
                }
            }
        }

        // New password
        newPasswordValidation
            .addValidation(
                binding.newPasswordLayout,
                ValidationType.EMPTY_FIELD.type,
                getString(R.string.required_field)
            )
        // Each addValidation adds one more rule to the same new-password layout, so one validate()
        // call checks all five.
        newPasswordValidation
            .addValidation(
                binding.newPasswordLayout,
                ValidationType.PASSWORD_MIN_LENGTH.type,
                getString(R.string.password_validation_min_length)
            )
        newPasswordValidation
            .addValidation(
                binding.newPasswordLayout,
                ValidationType.PASSWORD_MIN_ONE_UPPERCASE.type,
                getString(R.string.password_validation_uppercase)
            )
        newPasswordValidation
            .addValidation(
                binding.newPasswordLayout,
                ValidationType.PASSWORD_MIN_ONE_LOWERCASE.type,
                getString(R.string.password_validation_lowercase)
            )
        newPasswordValidation
            .addValidation(
                binding.newPasswordLayout,
                ValidationType.PASSWORD_MIN_ONE_NUMBER.type,
                getString(R.string.password_validation_number)
            )

        binding.newPassword.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (newPasswordValidation.validate()) {
                        // Confirm is re-checked because its rule compares against the new
                        // password, which just changed; its result is ignored here since
                        // isFormValid repeats the match test.
                        confirmPasswordValidation.validate()
                        binding.submit.isEnabled = isFormValid()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Do nothing
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Do nothing
                }
            })
        }

        // Confirm password
        confirmPasswordValidation
            .addValidation(
                binding.confirmPasswordLayout,
                {
                    // Custom rule that reads the new password at validation time, so it always
                    // compares against the current text rather than the text present when the rule
                    // was added.
                    it == binding.newPassword.text.toString()
                },
                getString(R.string.toast_change_password_not_match)
            )

        binding.confirmPassword.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Here submit follows the two validators instead of isFormValid; &&
                    // short-circuits, so the new password is validated only when confirm passes.
                    binding.submit.isEnabled =
                        confirmPasswordValidation.validate() && newPasswordValidation.validate()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Do nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Do nothing
                }
            })
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) return@setOnFocusChangeListener
                binding.submit.isEnabled =
                    confirmPasswordValidation.validate() && newPasswordValidation.validate()
            }
        }
    }

    /**
     * Logs the tap and returns early if the current or new password fails validation, before any
     * network call is made.
     */
    private fun submitChange(view: View) {
        Analytics.track(ActionEvent(screenName), AnalyticsEventName.TapChangePassword)
        if (!currentPasswordValidation.validate()) return
        if (!newPasswordValidation.validate()) return
        if (!currentPasswordValidation.validate()) return

        // Disabling the tapped button blocks repeat submits while the request is in flight.
        view.isEnabled = false
        // Application context is captured up front so the toasts in the callback do not need the
        // fragment to still be attached.
        val appContext = requireContext().applicationContext
        AuthRepository().changePassword(
            binding.currentPassword.text.toString(),
            binding.newPassword.text.toString()
        ).addOnCompleteListener {
            when {
                // exception is tested first, so result is read only when the task finished without
                // one; a false result also counts as failure, and re-enabling the button lets the
                // user retry.
                it.exception != null || !it.result -> {
                    view.isEnabled = true
                    Analytics.track(ActionEvent(screenName), AnalyticsEventName.ActionChangePasswordFailed)
                    Toast.makeText(
                        appContext,
                        appContext.getString(R.string.toast_change_password_incorrect),
                        Toast.LENGTH_LONG
                    ).show()
                }
                else -> {
                    Toast.makeText(
                        appContext,
                        appContext.getString(R.string.toast_change_password_success),
                        Toast.LENGTH_LONG
                    ).show()
                    Analytics.track(ActionEvent(screenName), AnalyticsEventName.ActionChangePasswordSuccess)
                    // On success the button stays disabled and the back action runs 3000 ms later.
                    val delayMillis = 3000L
                    Handler().postDelayed({
                        // activity may be null by then, in which case nothing happens.
                        activity?.onBackPressed()
                    }, delayMillis)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        // Submit starts disabled each time the screen resumes and is turned on only by the
        // validation listeners.
        binding.submit.isEnabled = false
        binding.submit.setOnClickListener {
            submitChange(it)
        }

        // Registers rules and listeners; this runs on every onResume, not once per view.
        setupValidation()
        Analytics.track(ScreenTracker(), AnalyticsEventName.ScreenChangePassword)
    }

}
