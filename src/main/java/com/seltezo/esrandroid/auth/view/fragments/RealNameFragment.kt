/*
 * Collects a first and last name, validates each field on every edit, and hands both strings to an
 * AuthFlowCoordinator when Next is pressed. onViewCreated logs the screen and fills the tip, binds
 * the listeners, and then registers validation rules on the two input layouts. Each text watcher
 * runs its own field's validator and stores the result in a flag, and the Next button is enabled
 * only while both flags are true. Close logs the tap and calls clearFlow. The validators are
 * rebuilt when the view is destroyed, so rules added for a new view do not pile up on the old
 * layouts.
 */
package com.seltezo.esrandroid.auth.view.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.auth.InputLengthLimits
import app.auth3.AuthFlowCoordinator
import app.databinding.FirstNameLastNameBinding
import validators.ValidationType
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.seltezo.esrandroid.R

class RealNameFragment : Fragment() {

    private var binding: FirstNameLastNameBinding? = null
    private val getBinding: FirstNameLastNameBinding
        get() = checkNotNull(binding)

    /**
     * Set only through newInstance; the Next and Close handlers call it directly.
     */
    lateinit var coordinator: AuthFlowCoordinator

    /**
     * Holds the last result of each field's validator; both start false, so Next stays disabled
     * until each field has been edited into a valid state.
     */
    private var firstNameValid = false
    private var lastNameValid = false
    /**
     * Each field has its own validator, so validate() for one field shows errors only on that
     * field's layout and not on the other field before the user has typed there.
     */
    private var firstNameValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    private var lastNameValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        binding = FirstNameLastNameBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onResume() {
        super.onResume()
        // A global library setting, applied so focus does not jump to a failing field each time
        // validate() runs on a keystroke.
        AwesomeValidation.disableAutoFocusOnFirstFailure()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Fresh instances drop the rules tied to the destroyed layouts; addValidations registers
        // them again when the next view is created.
        firstNameValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
        lastNameValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showTip()
        bindListeners()
        addValidations()
    }

    private fun setFirstNameValid(valid: Boolean) {
        firstNameValid = valid
        // Every flag change recomputes the button, so the order in which the fields become valid
        // does not matter.
        updateNextButton()
    }

    private fun setLastNameValid(valid: Boolean) {
        lastNameValid = valid
        updateNextButton()
    }

    private fun updateNextButton() {
        // For example, with firstNameValid true and lastNameValid still false, the button stays
        // disabled; it enables only after the last name's validator also passes.
        getBinding.nextButton.isEnabled = firstNameValid && lastNameValid
    }

    private fun bindListeners() {
        // Applies the current flags before any text changes, so a new view starts with Next
        // disabled while either flag is false.
        updateNextButton()
        getBinding.nextButton.setOnClickListener(this::onNextClick)
        getBinding.closeButton.setOnClickListener(this::onCloseClick)
        getBinding.firstNameInput.addTextChangedListener(object : TextWatcher {
            // afterTextChanged fires once per edit after the text has changed, so validate()
            // checks the new value and shows or clears that field's error.
            override fun afterTextChanged(s: Editable?) = setFirstNameValid(firstNameValidation.validate())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        getBinding.lastNameInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = setLastNameValid(lastNameValidation.validate())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    private fun onNextClick(view: View) {
        ActionEvent(AnalyticsEventName.SCREEN_FIRSTNAME_LASTNAME.amplitude).track(
            AnalyticsEventName.BUTTON_TAP_NEXT,

        )
        // Reads the raw text when Next is clicked; the button is enabled only while both
        // validators last passed.
        coordinator.setFullName(getBinding.firstNameInput.text.toString(), getBinding.lastNameInput.text.toString())
    }

    private fun onCloseClick(view: View) {
        ActionEvent(AnalyticsEventName.SCREEN_FIRSTNAME_LASTNAME.amplitude).track(
            AnalyticsEventName.TapCloseButton
        )
        // Close clears the whole flow instead of going back one step.
        coordinator.clearFlow()
    }

    private fun addValidations() {
        // Each call pairs a ValidationType with its error text on the same layout; validate()
        // checks every rule added to this instance.
        firstNameValidation.addValidation(getBinding.firstNameLayout, ValidationType.NAME_CHARACTER.type, resources.getString(R.string.name_validation_invalid))
        firstNameValidation.addValidation(getBinding.firstNameLayout, ValidationType.EMPTY_FIELD.type, resources.getString(R.string.name_first_validation_empty))
        firstNameValidation.addValidation(getBinding.firstNameLayout, ValidationType.BEGIN_WITH_CAPITAL_LETTER.type, resources.getString(R.string.name_validation_capital_letter))
        // The max-length and min-length rules share one message filled with both limits, so either
        // failure shows the full allowed range.
        firstNameValidation.addValidation(getBinding.firstNameLayout, ValidationType.NAME_MAX_LENGTH.type, String.format(resources.getString(R.string.error_max_min_length), InputLengthLimits.MIN_NAME_LENGTH.length, InputLengthLimits.MAX_NAME_LENGTH.length))
        firstNameValidation.addValidation(getBinding.firstNameLayout, ValidationType.NAME_MIN_LENGTH.type, String.format(resources.getString(R.string.error_max_min_length), InputLengthLimits.MIN_NAME_LENGTH.length, InputLengthLimits.MAX_NAME_LENGTH.length))

        // The last name gets the same five rules, differing only in the target layout and the
        // empty-field message.
        lastNameValidation.addValidation(getBinding.lastNameLayout, ValidationType.NAME_CHARACTER.type, resources.getString(R.string.name_validation_invalid))
        lastNameValidation.addValidation(getBinding.lastNameLayout, ValidationType.EMPTY_FIELD.type, resources.getString(R.string.name_last_validation_empty))
        lastNameValidation.addValidation(getBinding.lastNameLayout, ValidationType.BEGIN_WITH_CAPITAL_LETTER.type, resources.getString(R.string.name_validation_capital_letter))
        lastNameValidation.addValidation(getBinding.lastNameLayout, ValidationType.NAME_MAX_LENGTH.type, String.format(resources.getString(R.string.error_max_min_length), InputLengthLimits.MIN_NAME_LENGTH.length, InputLengthLimits.MAX_NAME_LENGTH.length))
        lastNameValidation.addValidation(getBinding.lastNameLayout, ValidationType.NAME_MIN_LENGTH.type, String.format(resources.getString(R.string.error_max_min_length), InputLengthLimits.MIN_NAME_LENGTH.length, InputLengthLimits.MAX_NAME_LENGTH.length))
    }

    private fun showTip() {
        ScreenTracker().track(AnalyticsEventName.SCREEN_FIRSTNAME_LASTNAME)
        // The title and body are joined with no separator, so any spacing must come from the
        // string resources themselves.
        getBinding.nameTip.text = resources.getString(R.string.global_tip_title) + resources.getString(R.string.name_tip_body)
    }

    companion object {

        /**
         * Creates the fragment with its coordinator set, which the click handlers depend on.
         */
        fun newInstance(coordinator: AuthFlowCoordinator) = RealNameFragment().also {
            it.coordinator = coordinator
        }
    }
}
