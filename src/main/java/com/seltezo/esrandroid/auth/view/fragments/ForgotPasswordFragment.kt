/*
 * Lets a user request a password-reset email, with the submit button enabled only while the
 * address passes the email validation rule. newInstance sets the coordinator and an optional
 * prefilled email before the view exists. initView registers the rule and prefills the field, then
 * bindListeners revalidates on every edit. A reset tap revalidates, calls AuthRepository
 * asynchronously, and the completion either hands the address to the coordinator, shows an error
 * toast, or tracks a failure event, while the binding is only valid between onCreateView and
 * onDestroyView.
 */
package com.seltezo.esrandroid.auth.view.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.auth3.AuthFlowCoordinator
import app.databinding.ForgotPasswordBinding
import auth.AuthRepository
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.seltezo.esrandroid.R
import com.google.android.gms.tasks.Task
import app.user.ResetPasswordDTO
import validators.ValidationType

class ForgotPasswordFragment : Fragment() {
    /**
     * Lateinit and used by the close and success paths, so it must be set through newInstance
     * before any tap or response.
     */
    lateinit var coordinator: AuthFlowCoordinator
    private var email: String? = null

    private var _binding: ForgotPasswordBinding? = null
    /**
     * Throws when read outside the view lifecycle, which is why the async response checks _binding
     * first.
     */
    private val binding get() = _binding!!
    /**
     * Uses TEXT_INPUT_LAYOUT style, so error text appears on the layout registered in
     * addValidationRules.
     */
    private val validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    /**
     * Holds the latest validation result; onResetClicked reads it right after setSubmitEnabled
     * writes it.
     */
    private var formValid: Boolean = false

    companion object {
        fun newInstance(
            coordinator: AuthFlowCoordinator,
            email: String?
        ) = ForgotPasswordFragment().apply {
            this.email = email
            this.coordinator = coordinator
        }
    }

    /**
     * Updates the flag and the button together so both reflect the same validation run.
     */
    private fun setSubmitEnabled(enabled: Boolean) {
        formValid = enabled
        binding.resetButton.isEnabled = enabled
    }

    private fun bindListeners() {
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
        binding.resetButton.setOnClickListener { onResetClicked(it) }

        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Validates after each edit, so clearing or breaking the address disables the button
            // at once.
            override fun afterTextChanged(s: Editable?) {
                setSubmitEnabled(validation.validate())
            }
        })
    }

    private fun onCloseClicked(v: View) {
        Analytics.track(
            ActionEvent(AnalyticsEventName.SCREEN_RESET_PASSWORD.amplitude),
            AnalyticsEventName.TapCloseButton
        )
        coordinator.clearFlow()
    }

    private fun onResetClicked(v: View) {
        Analytics.track(
            ActionEvent(AnalyticsEventName.SCREEN_RESET_PASSWORD.amplitude),
            AnalyticsEventName.BUTTON_TAP_RESET_PASSWORD
        )
        // Validates again instead of trusting the button state, which also shows the error text
        // and stops the request when the field is invalid.
        setSubmitEnabled(validation.validate())
        if (!formValid) {
            return
        }

        // The request completes later on the returned Task, and the click handler returns
        // immediately.
        AuthRepository()
            .resetPassword(binding.emailInput.text.toString())
            .addOnCompleteListener { handleResetResponse(it) }
    }

    private fun handleResetResponse(resetPassword: Task<ResetPasswordDTO>) {
        if (resetPassword.exception == null && resetPassword.result != null) {
            // The view may already be destroyed when the response arrives.
            if (_binding == null) return
            // Only an explicit false counts as failure here, so queued true or null both go on to
            // markEmailSent; this branch shows a toast but tracks no failure event.
            if (resetPassword.result?.queued == false) {
                Toast.makeText(requireContext(), resources.getString(R.string.global_api_error), Toast.LENGTH_SHORT).show()
                return
            }

            // Passes the address now in the field to the coordinator once the server reports the
            // reset as queued.
            coordinator.markEmailSent(binding.emailInput.text.toString())
        } else {
            // A task with an exception or an empty result is only tracked, and nothing in this
            // branch changes the view.
            Analytics.track(
                ActionEvent(AnalyticsEventName.SCREEN_RESET_PASSWORD.amplitude),
                AnalyticsEventName.RESET_PASSWORD_FAILED
            )
        }
    }

    /**
     * Must run before any validate call, since validate only checks registered rules; initView
     * calls it first.
     */
    private fun addValidationRules() {
        validation.addValidation(
            binding.emailLayout,
            ValidationType.EMAIL.type,
            resources.getString(R.string.toast_enter_email)
        )
    }

    private fun initView() {
        Analytics.track(
            ScreenTracker(),
            AnalyticsEventName.SCREEN_RESET_PASSWORD
        )
        addValidationRules()
        // The text watcher is not yet attached here, so the prefill does not trigger it, and
        // validation runs explicitly only for a non-blank email.
        binding.emailInput.setText(email)
        if (!email.isNullOrBlank()) {
            setSubmitEnabled(validation.validate())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        _binding = ForgotPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the reference so a late reset response sees null and returns early.
        _binding = null
    }
}
