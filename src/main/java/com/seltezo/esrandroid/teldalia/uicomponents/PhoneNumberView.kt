/*
 * A compound view that wraps a phone-number text field, prefills it from the session's stored
 * number and attaches country-aware handling from PhoneNumberKit. Every constructor routes to
 * setUp, which inflates the binding and registers a text watcher that checks each distinct edit
 * with getFormIsValid. Edits that pass go to lookupPhoneNumber, whose asynchronous result either
 * reports the number through onPhoneNumberUpdated, marks the field invalid, or opens an error
 * dialog. setEnabled swaps the helper text and toggles both the layout and the input together.
 */
package com.seltezo.esrandroid.teldalia.uicomponents

import android.app.AlertDialog
import android.content.Context
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.logEvent
import app.auth2.UserSession
import app.context.AppRegistry
import app.databinding.ComponentPhoneNumberBinding
import app.phone.PhoneLookup
import app.phone2.PhoneValidationResult

import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.seltezo.esrandroid.R
import com.google.android.material.textfield.TextInputLayout

import me.ibrahimsn.lib.PhoneNumberKit

class PhoneNumberView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        setUp(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUp(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setUp(context, attrs)
    }

    /**
     * Assigned in setUp, which every constructor calls before anything else reads it.
     */
    private lateinit var binding: ComponentPhoneNumberBinding

    /**
     * Receives the field's raw text only when the lookup returns ValidCountry; while null, nothing
     * outside the view is told.
     */
    var onPhoneNumberUpdated: ((String) -> Unit)? = null


    private lateinit var telephonyManager: TelephonyManager
    /**
     * Fallback ISO code passed to attachToInput when the SIM reports no country.
     */
    private val defaultCountryCode = "ca"
    /**
     * Holds the pattern rule added in setUp; getFormIsValid runs it through validate().
     */
    private val validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    private val phoneNumberLookup = PhoneLookup()
    private lateinit var phoneNumberKit: PhoneNumberKit


    private fun setUp(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated children become children of this ConstraintLayout.
        binding = ComponentPhoneNumberBinding.inflate(inflater, this, true)
        telephonyManager = AppRegistry.application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        phoneNumberKit = PhoneNumberKit.Builder(context)
            .setFormatAsYouType(false)
            .build()

        // The prefill happens before the watcher is added, so this setText never reaches
        // afterTextChanged.
        UserSession.phoneNumber?.let {
            val formattedPhoneNumber = phoneNumberKit.formatPhoneNumber(it, null)
            binding.phoneNumber.setText(formattedPhoneNumber)
        }

        val phoneLayout = binding.phoneLayout
        // A blank simCountryIso, such as on a device with no SIM, falls back to "ca".
        val countryIso = telephonyManager.simCountryIso.ifBlank { defaultCountryCode }
        phoneNumberKit.attachToInput(phoneLayout, countryIso)

        // Accepts an optional leading plus followed by digits, then any digits, spaces,
        // parentheses or hyphens. For example, "+1 (555) 123-4567" matches, while any letter makes
        // it fail.
        validation.addValidation(binding.phoneLayout, "(^\\+\\d+)?[0-9\\s()-]*", context.getString(R.string.error_phone_number_invalid))

        val view = this
        // The first non-blank text is only remembered; validation starts with the next change
        var lastText :String? = null
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Emptying the field clears any shown error and leaves lastText as it was.
                if (s == null || s.isBlank()) {
                    view.binding.phoneLayout.error = null
                    return
                }
                if (lastText == null || lastText?.isBlank() == true) {
                    lastText = s.toString()
                    return
                }
                // Stops repeated events carrying identical text, so an unchanged value does not
                // start a second lookup.
                if (lastText == s.toString()) {
                    return
                }
                lastText = s.toString()

                // On failure the helper text is hidden so only the error message shows under the
                // field.
                if (!view.getFormIsValid()) {
                    view.binding.phoneLayout.isHelperTextEnabled = false
                    view.binding.phoneLayout.error = context.getString(R.string.error_phone_number_invalid)
                    return
                }
                view.binding.phoneLayout.isHelperTextEnabled = true
                view.binding.phoneLayout.helperText = context.getString(R.string.cl_contact_add_phone_helper)
                view.lookupPhoneNumber(view.binding.phoneLayout)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                return
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                return
            }
        }
        binding.phoneNumber.removeTextChangedListener(watcher)
        binding.phoneNumber.addTextChangedListener(watcher)
    }

    private fun showErrorDialog() {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.edit_ride_group_something_went_wrong))
            .setMessage(context.getString(R.string.global_api_error_description))
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .show()
    }


    /**
     * All four checks must pass and are evaluated left to right, stopping at the first failure.
     * The last check makes any error already set on the layout count as invalid.
     */
    private fun getFormIsValid(): Boolean {
        return validation.validate()
                && !binding.phoneNumber.text.toString().isBlank()
                && phoneNumberKit.isValid()
                && !binding.phoneLayout.isErrorEnabled
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.phoneLayout.helperText = if (enabled)
            this.context.getText(R.string.cl_contact_add_phone_helper)
        else
            this.context.getText(R.string.cl_contact_phone_disabled_helper)
        binding.phoneLayout.isEnabled = enabled
        binding.phoneNumber.isEnabled = enabled
    }

    private fun lookupPhoneNumber(field: TextInputLayout) {
        // Without an attached EditText there is nothing to look up, so no request is made.
        val phoneText = field.editText?.text?.toString() ?: return
        val view = this
        phoneNumberLookup.lookupNumber(phoneText).addOnCompleteListener {
            val exception = it.exception
            // A failed lookup is logged and shown exactly like an Unassigned result.
            if (exception != null) {
                ActionEvent(AnalyticsEventName.ScreenManageTeldalia.amplitude)
                    .logEvent(AnalyticsEventName.CLAddPhoneNumberField)
                field.error =  context.getString(R.string.error_phone_number_invalid)
                return@addOnCompleteListener
            }
            when(it.result) {
                is PhoneValidationResult.ValidCountry -> {
                    // The callback fires before the session comparison, so it runs even when no
                    // toast follows.
                    view.onPhoneNumberUpdated?.invoke(phoneText)
                    // Keeps digits only, for example "+1 (555) 123-4567" becomes "15551234567".
                    // With a plus prefix this is compared to the session number, and a match
                    // suppresses the success toast.
                    val enteredPhoneNumber = field.editText?.text.toString().filter { c -> c.isDigit() }
                    if ("+${enteredPhoneNumber}" == UserSession.phoneNumber) {
                        return@addOnCompleteListener
                    }
                    Toast.makeText(context,
                        context.getString(R.string.success_phone_number_added),
                        Toast.LENGTH_LONG).show()
                }
                PhoneValidationResult.Unassigned -> {
                    ActionEvent(AnalyticsEventName.ScreenManageTeldalia.amplitude)
                        .logEvent(AnalyticsEventName.CLAddPhoneNumberField)
                    field.error =  context.getString(R.string.error_phone_number_invalid)
                }
                // Unsupported and Unknown are both shown as a generic failure dialog rather than a
                // field error.
                PhoneValidationResult.Unsupported -> {
                    showErrorDialog()
                }
                PhoneValidationResult.Unknown -> {
                    showErrorDialog()
                }
                else -> {}
            }
        }
    }

}
