/*
 * Provides the screen for creating, editing and deleting an emergency contact with a name, a call
 * number, an SMS number and an email. The arguments set by the companion creators decide in
 * onCreate whether the form starts blank, is prefilled from a contact passed by value, or is
 * loaded by id from PrineVelManager. onViewCreated fills the fields, attaches a PhoneNumberKit to
 * each number layout, and wires validators and text watchers that keep the layout errors current.
 * Saving runs isFormValid, converts usable numbers to E.164 and stores the contact; observeEnabled
 * asks before unsaved edits are discarded. onCreate must run before the view methods because the
 * telephony manager and both kits are lateinit.
 */
package com.seltezo.esrandroid.teldalia.views

import me.ibrahimsn.lib.PhoneNumberKit
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.RemainInFragmentException
import com.seltezo.prinevel.EmergencyContact
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import app.databinding.TeldaliaContactDetailBinding
import app.util.KeyboardUtils
import app.util.toE164
import app.analytics.Analytics
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.future.createTask
import com.google.android.gms.tasks.Task
import app.teldalia.vm.FnocViewModel
import validators.ValidationType
import app.phone2.PhoneValidationResult
import app.contact.PrineVelManager
import app.context.AppRegistry
import app.core.FlagSource
import app.phone.PhoneLookup
import javax.inject.Inject

class EditContactFragment : Hilt_EditContactFragment(), FlagSource {

    /**
     * Used when a deletion leaves zero contacts, to turn notifications off.
     */
    @Inject
    lateinit var fnocProviderViewModel: FnocViewModel

    private lateinit var telephonyManager: TelephonyManager
    /**
     * Each kit is attached to its own layout in onViewCreated, and its no-argument isValid() is
     * read as the state of that one field, so the call and SMS fields need separate instances.
     */
    private lateinit var phoneNumberKit: PhoneNumberKit
    private lateinit var smsNumberKit: PhoneNumberKit
    /**
     * Set in onCreateView; read through the non-null binding getter.
     */
    private var _binding: TeldaliaContactDetailBinding? = null
    /**
     * Null means a brand-new contact; otherwise it is either loaded by id or built from prefill
     * arguments with id 0.
     */
    private var emergencyContact: EmergencyContact? = null
    /**
     * saveContact keeps a number only when its text is strictly longer than this, so 7 characters
     * are kept and 6 become an empty string.
     */
    private val minPhoneLength = 6
    /**
     * Region used whenever the SIM country ISO is blank.
     */
    private val defaultRegion = "ca"

    private val nameValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    private val emailValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    private val phoneValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    private val smsValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    private val phoneValidator = PhoneLookup()

    /**
     * Throws a NullPointerException if read before onCreateView has stored the binding.
     */
    private val binding: TeldaliaContactDetailBinding get() = this._binding!!

    companion object {

        // Creator functions
        fun createNew(): EditContactFragment {
            // Id 0 never triggers a lookup in onCreate, so the form starts blank and the delete
            // button stays hidden.
            return EditContactFragment.createForId(0)
        }

        /**
         * Only the four text fields are stored, not the id, so onCreate rebuilds the contact with
         * id 0 and persistContact later takes the save path because emergencyContact is non-null.
         */
        fun createForContact(contact: EmergencyContact): EditContactFragment {
            val fragment = EditContactFragment()
            val args = Bundle()
            args.putString("contact_name", contact.name)
            args.putString("contact_call", contact.call)
            args.putString("contact_email", contact.email)
            args.putString("contact_sms", contact.sms)
            fragment.arguments = args
            return fragment
        }

        /**
         * onCreate loads the stored contact only when this id is greater than zero.
         */
        fun createForId(contactId: Int): EditContactFragment {
            val fragment = EditContactFragment()
            val args = Bundle()
            args.putInt("contact_id", contactId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Blank or null input counts as valid; anything else must fully match the EMAIL pattern.
         */
        private fun String?.isValidEmail(): Boolean {
            return if (this.isNullOrBlank()) {
                true
            } else {
                Regex(ValidationType.EMAIL.type) matches this
            }
        }
    }

    /**
     * Both steps are skipped when the fragment is no longer attached to an activity.
     */
    private fun closeScreen() {
        activity?.let { activity -> KeyboardUtils.hideKeyboard(activity) }
        activity?.finish()
    }

    /**
     * Does nothing when there is no contact, which matches the delete button being hidden in that
     * case. The dialog title uses the name currently typed, not the stored name.
     */
    private fun confirmDelete() {
        emergencyContact?.let {
            val message = getString(R.string.teldalia_contact_detail_delete, binding.name.text.toString())
            AlertDialog.Builder(requireContext()).setTitle(message)
                .setPositiveButton(R.string.common_ok) { _, i ->
                    if (i == AlertDialog.BUTTON_POSITIVE) {
                        PrineVelManager.deleteEmergencyContact(it.id)
                        // Checked after the deletion so that removing the last contact turns
                        // notifications off.
                        if (PrineVelManager.getEmergencyContactCount() == 0) {
                            fnocProviderViewModel.disableNotifications()
                        }
                        closeScreen()
                    }
                }
                .setNegativeButton(R.string.common_cancel) { _, _ -> }
                .setCancelable(false).show()
        }
    }

    /**
     * An input starting with "+" has every "+" removed; any other non-empty input gets the SIM
     * region's country code prepended, and empty input is returned as is. Example: with a SIM
     * example number whose country code is 1, "4165550100" becomes "14165550100" and
     * "+14165550100" also becomes "14165550100".
     */
    private fun formatPhoneNumber(phoneNumber: String): String {
        val countryCode =
            phoneNumberKit.getExampleNumber(telephonyManager.simCountryIso.ifBlank { defaultRegion })?.countryCode ?: defaultRegion
        return when {
            phoneNumber.isNotEmpty() -> {
                if (phoneNumber.first().toString() == "+") {
                    phoneNumber.replace("+", "")
                } else {
                    "%s%s".format(countryCode, phoneNumber)
                }
            }
            else -> {
                phoneNumber
            }
        }
    }

    private fun isFormValid(): Boolean {
        return if (nameValidation.validate() && emailValidation.validate()) {
            val phoneProvided = binding.phone.text.toString()
            val smsProvided = binding.sms.text.toString()
            // && binds tighter than ||. At least one of phone (with phoneNumberKit.isValid()), sms (with
            // smsNumberKit.isValid()) or a non-blank email must be present.
            val isContactOrEmailProvided = phoneProvided.isNotBlank() && phoneNumberKit.isValid()
                    || smsProvided.isNotBlank() && smsNumberKit.isValid()
                    || binding.email.text.toString().isNotBlank()
            isContactOrEmailProvided && (!binding.phoneLayout.isErrorEnabled && !binding.smsLayout.isErrorEnabled && !binding.emailLayout.isErrorEnabled)
        } else {
            false
        }
    }

    /**
     * With a loaded or prefilled contact, the name is compared ignoring case and the other fields
     * exactly, with null stored values treated as empty. Without a contact, the form counts as
     * unchanged only while every field is blank.
     */
    private fun isFormUnchanged(): Boolean {
        return emergencyContact?.let {
            binding.name.text.toString().equals(it.name, ignoreCase = true)
                    && (binding.phone.text.toString() == it.call.orEmpty())
                    && (binding.sms.text.toString() == it.sms.orEmpty())
                    && (binding.email.text.toString() == it.email.orEmpty())
        } ?: (binding.name.text.toString().isBlank()
                && binding.phone.text.toString().isBlank()
                && binding.sms.text.toString().isBlank()
                && binding.email.text.toString().isBlank())
    }

    /**
     * True only when the trimmed input equals "+" followed by the countryCode of the SIM-region result. If
     * that result is null, the comparison is against "+null".
     */
    private fun isNumberMatchingSim(number: String): Boolean {
        val simRegion = telephonyManager.simCountryIso.ifBlank { defaultRegion }
        val parsedPhone = phoneNumberKit.getExampleNumber(simRegion)
        // Lets the watchers treat a field holding nothing but the SIM country prefix, such as
        // "+1", like an empty field, so no error is shown.
        return number.trim() == "+${parsedPhone?.countryCode}"
    }

    /**
     * Returns without a lookup when the layout has no EditText. The lookup completes
     * asynchronously, so the listener drops its result once the fragment is no longer added,
     * before getString would need a context.
     */
    private fun validatePhoneField(field: TextInputLayout) {
        val phoneText = field.editText?.text?.toString() ?: return
        phoneValidator.lookupNumber(phoneText)
            .addOnCompleteListener {
                if (!isAdded) return@addOnCompleteListener
                if (it.exception == null) {
                    when (val result = it.result) {
                        // Unassigned and failed lookups set an error; Unknown and Unsupported
                        // leave the field state alone and only warn; ValidCountry clears the error
                        // and turns error display off.
                        PhoneValidationResult.Unassigned ->
                            field.error = getString(R.string.error_phone_number_invalid)
                        PhoneValidationResult.Unknown, PhoneValidationResult.Unsupported ->
                            showUnvalidatedDialog()
                        is PhoneValidationResult.ValidCountry -> {
                            field.error = null
                            field.isErrorEnabled = false
                        }
                        else -> {}
                    }
                } else {
                    field.error = getString(R.string.error_phone_number_invalid)
                }
            }
    }

    private fun showUnvalidatedDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.teldalia_contact_number_not_validated_title)
            .setMessage(R.string.teldalia_contact_number_not_validated_message)
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .show()
    }

    /**
     * An invalid form shows a snackbar and logs AddContactFailed without storing anything.
     */
    private fun saveContact() {
        val isValid = isFormValid()
        if (!isValid) {
            Snackbar
                .make(requireActivity().findViewById<View>(android.R.id.content)!!, getString(R.string.teldalia_contact_field_not_valid), Snackbar.LENGTH_LONG)
                .show()

            val event = ActionEvent(AnalyticsEventName.ScreenEditContact.amplitude)
            Analytics.logEvent(event, AnalyticsEventName.AddContactFailed)
            return
        }
        // Id 0 is used for a contact that has no stored id yet.
        val contactId = emergencyContact?.id ?: 0L
        val contactName = binding.name.text.toString()
        // A number that fails the kit check or is too short is stored as an empty string instead
        // of blocking the save. Example: "555 12" has length 6, so it becomes "".
        val contactPhone = when {
            phoneNumberKit.isValid() && binding.phone.text.length > minPhoneLength -> binding.phone.text.toString().toE164()
            else -> ""
        }
        val contactSms = when {
            smsNumberKit.isValid() && binding.sms.text.length > minPhoneLength -> binding.sms.text.toString().toE164()
            else -> ""
        }
        val contactEmail = binding.email.text.toString()
        val contact = EmergencyContact(contactId, contactName, contactPhone, contactSms, contactEmail)
        persistContact(contact)
    }

    private fun persistContact(contact: EmergencyContact) {
        when {
            // Existing or prefilled contacts use saveEmergencyContact. Contacts created from
            // scratch use addEmergencyContact.
            emergencyContact != null -> {
                PrineVelManager.saveEmergencyContact(contact)
            }
            else -> {
                PrineVelManager.addEmergencyContact(contact)
            }
        }
        // Runs after either branch, so the screen closes once the contact is stored.
        closeScreen()
    }

    // Fragment overrides
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ScrollView {
        val binding = TeldaliaContactDetailBinding.inflate(inflater, container, false)
        this._binding = binding
        return binding.root
    }

    override fun observeEnabled(): Task<Boolean> {
        // Resolves true at once when nothing changed. Otherwise discarding resolves true, and
        // keeping edits fails the task with RemainInFragmentException; the dialog is not
        // cancelable, so it can only be left through one of these two buttons.
        return createTask<Boolean> { tcs ->
            if (isFormUnchanged()) {
                tcs.setResult(true)
            } else {
                val alert = AlertDialog.Builder(activity)
                alert.setTitle(R.string.back_pressed_title)
                alert.setMessage(R.string.back_pressed_message)
                alert.setNegativeButton(R.string.discard_changes) { _, _ ->
                    tcs.setResult(true)
                }
                alert.setPositiveButton(R.string.keep_editing) { _, _ ->
                    tcs.setException(RemainInFragmentException())
                }
                alert.setCancelable(false)
                alert.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here because formatPhoneNumber and isNumberMatchingSim, used from onCreate onward,
        // depend on these values.
        telephonyManager = AppRegistry.application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        phoneNumberKit = PhoneNumberKit.Builder(requireContext()).setFormatAsYouType(false).build()
        smsNumberKit = PhoneNumberKit.Builder(requireContext()).setFormatAsYouType(false).build()
        // Bundle.getInt returns 0 when the key is absent, as with arguments from createForContact.
        val id = requireArguments()
            .getInt("contact_id")
        // The contact_name key is only written by createForContact, so prefill arguments take
        // precedence over any id.
        if (requireArguments().containsKey("contact_name")) {
            val name = requireArguments().getString("contact_name", "")
            val call = requireArguments().getString("contact_call", "")
            val sms = requireArguments().getString("contact_sms", "")
            val email = requireArguments().getString("contact_email", "")
            // The result holds the country code but no "+", per formatPhoneNumber.
            val formattedCall = formatPhoneNumber(call)
            val formattedSms = formatPhoneNumber(sms)
            emergencyContact = EmergencyContact(0, name, formattedCall, formattedSms, email)
        } else if (id > 0) {
            emergencyContact = PrineVelManager.getEmergencyContact(id.toLong())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.saveContactButton.setOnClickListener { saveContact() }
        binding.deleteContactButton.setOnClickListener { confirmDelete() }
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        // Fills the form from the contact; the same values are what isFormUnchanged compares
        // against later.
        emergencyContact?.let {
            binding.name.setText(it.name)
            it.call?.let { phone ->
                binding.phone.setText(phoneNumberKit.formatPhoneNumber(phone, null))
            }
            it.sms?.let { sms ->
                binding.sms.setText(smsNumberKit.formatPhoneNumber(sms, null))
            }
            binding.email.setText(it.email)
            binding.toolbar.title = it.name
        }

        phoneNumberKit.attachToInput(binding.phoneLayout, telephonyManager.simCountryIso.ifBlank { defaultRegion })
        smsNumberKit.attachToInput(binding.smsLayout, telephonyManager.simCountryIso.ifBlank { defaultRegion })

        // The numbers 2 and 20 only fill in the error message text; the length limits themselves
        // come from the ValidationType patterns.
        nameValidation.addValidation(
            binding.nameLayout,
            ValidationType.CONTACT_MIN_LENGTH.type,
            getString(R.string.error_contact_name_min, 2)
        )
        nameValidation.addValidation(
            binding.nameLayout,
            ValidationType.CONTACT_MAX_LENGTH.type,
            getString(R.string.error_contact_name_max, 20)
        )
        // Revalidates on every edit so the name error updates as the user types.
        binding.name.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                nameValidation.validate()
            }
        })

        // Accepts an optional "+" with digits, then any mix of digits, spaces, parentheses and
        // hyphens.
        phoneValidation.addValidation(
            binding.phoneLayout,
            "(^\\+\\d+)?[0-9\\s()-]*",
            getString(R.string.error_phone_number_invalid)
        )

        binding.phone.addTextChangedListener(object : TextWatcher {
            // Holds the last text that was checked, so a text change that leaves the same string
            // does not start another remote lookup.
            var lastPhone: String? = null
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Blank input or a bare SIM prefix clears the error. Other text is checked once
                // per distinct value: an invalid kit state shows an error, and a valid one runs
                // the pattern check and then the remote lookup.
                if (s.isNullOrBlank() || isNumberMatchingSim(binding.phone.text.toString())) {
                    binding.phoneLayout.error = null
                    binding.phoneLayout.isErrorEnabled = false
                } else {
                    if (lastPhone != s.toString()) {
                        lastPhone = s.toString()
                        if (!phoneNumberKit.isValid()) {
                            binding.phoneLayout.error = getString(R.string.error_phone_number_invalid)
                        } else {
                            phoneValidation.validate()
                            validatePhoneField(binding.phoneLayout)
                        }
                    }
                }
            }
        })

        smsValidation.addValidation(
            binding.smsLayout,
            "(^\\+\\d+)?[0-9\\s()-]*",
            getString(R.string.error_phone_number_invalid)
        )

        binding.sms.addTextChangedListener(object : TextWatcher {
            // Same role as lastPhone, for the SMS field.
            var lastSms: String? = null
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Same flow as the call field, driven by the SMS kit and layout.
                if (s.isNullOrBlank() || isNumberMatchingSim(binding.sms.text.toString())) {
                    binding.smsLayout.error = null
                    binding.smsLayout.isErrorEnabled = false
                } else {
                    if (lastSms != s.toString()) {
                        lastSms = s.toString()
                        if (!smsNumberKit.isValid()) {
                            binding.smsLayout.error = getString(R.string.error_phone_number_invalid)
                        } else {
                            smsValidation.validate()
                            validatePhoneField(binding.smsLayout)
                        }
                    }
                }
            }
        })

        // Whitespace-only text also matches, so an empty email never fails validation.
        emailValidation.addValidation(
            binding.emailLayout,
            "\\s*|(?:${ValidationType.EMAIL.type})",
            getString(R.string.error_enter_valid_email)
        )
        binding.email.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field also clears any earlier email error.
                if (s.isNullOrBlank()) {
                    binding.emailLayout.error = null
                    binding.emailLayout.isErrorEnabled = false
                } else {
                    emailValidation.validate()
                }
            }
        })

        // Hidden for a new contact; shown for a loaded or prefilled one.
        binding.deleteContactButton.visibility = when (emergencyContact) {
            null -> View.GONE
            else -> View.VISIBLE
        }

        val deleteButton = binding.deleteContactButton
        // The spacer follows the delete button, so it is hidden whenever the button is not
        // visible.
        binding.buttonSpacer.visibility =
            when (deleteButton.visibility == View.INVISIBLE || deleteButton.visibility == View.GONE) {
                true -> View.GONE
                false -> View.VISIBLE
            }
    }
}
