/*
 * Lets the signed-in user edit their profile: onViewCreated reads the session user, fills the
 * bound views from it, and each setup method wires one field so that edits are written back into
 * that same `user` object. Text fields go through FieldTextWatcher, which re-runs the shared
 * `validation` on every change and only stores the text while all rules pass; date, gender and
 * picker callbacks write to `user` directly. The save button sends `user` through updateProfile,
 * refreshes account status, may send a verification email, and then leaves the screen. Home
 * location and avatar changes skip that path and are sent to the server at once. `user` must be
 * assigned in onViewCreated before any setup method runs, and async callbacks must allow for
 * `binding` becoming null after onDestroyView.
 */
package com.seltezo.esrandroid.profile.views

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.EditProfileEvent
import app.analytics.ScreenTracker
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.net.toFile
import androidx.fragment.app.Fragment
import auth.AuthRepository
import auth.Gender
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.basgeekball.awesomevalidation.ValidationStyle
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.api.dto.LocationDto
import com.seltezo.esrandroid.core.RemainInFragmentException
import com.seltezo.esrandroid.profile.models.UserDTO
import com.seltezo.esrandroid.uicomponents.locationpicker.LocationPickerBottomSheet
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.snackbar.Snackbar
import app.core.FlagSource
import app.databinding.UserProfileEditBinding
import app.device.PermissionHelper
import app.dto.emptyLocation as EMPTY_LOCATION
import app.util.toLatLng
import app.future.sendVerificationEmail
import app.future.createTask
import app.auth.InputLengthLimits
import org.json.JSONObject
import profilestats.displayAvatar as avatarUrl
import profilestats.hasProfileChanged
import profilestats.homePosition
import app.contact.PrineVelManager
import app.context.AppRegistry
import app.auth2.UserSession
import com.google.android.gms.tasks.Task
import app.util.loadAvatarWithBorder
import app.util.loadPlaceholder
import app.util.toLatLng
import app.util.utcMillisFromDate
import app.dto.toLatLng
import validators.ValidationType
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * observeEnabled from FlagSource is the leave-screen gate: it resolves true when the user may
 * leave, or fails with RemainInFragmentException when they choose to keep editing.
 */
class EditProfileFragment : Fragment(), FlagSource {
    /**
     * Set in onCreateView and cleared in onDestroyView; the async callbacks that check it for null
     * stop touching views once the view is gone.
     */
    private var binding: UserProfileEditBinding? = null
    /**
     * Assigned in onViewCreated from UserSession; all edits are written into this object, and
     * observeEnabled compares it with the session user to detect unsaved changes.
     */
    private lateinit var user: UserDTO
    private lateinit var validation: AwesomeValidation
    /**
     * Both date fields hold the last value passed to displayBirthDate or displayRidingDate, in
     * picker epoch millis, or null when cleared.
     */
    private var birthDate: Long? = null
    private var ridingDate: Long? = null
    /**
     * Written only by displayAvatar, so it holds whatever URI is currently shown, remote or local.
     */
    private var avatarUri: Uri? = null
    private val screen = AnalyticsEventName.ScreenProfileEdit
    /**
     * Passed to ImagePicker.start; the chosen image comes back through onActivityResult.
     */
    private val requestCode = 8088

    /**
     * Throws if called before onCreateView or after onDestroyView, so async callbacks first check
     * `binding` for null.
     */
    private fun requireBinding(): UserProfileEditBinding = binding!!

    /**
     * Created once per fragment instance and shared by every field; validate() checks all
     * registered rules together.
     */
    init {
        validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    }

    /**
     * The chain runs in order: save, then status refresh, then the optional verification email and
     * navigation back. The last two run whether or not the save failed.
     */
    private fun setupSaveButton() {
        requireBinding().saveProfile.setOnClickListener { view ->
            ActionEvent(screen.amplitude).track(AnalyticsEventName.TapProfileEditSave)
            // Read before the save so the comparison further down uses the session value as it was
            // before updateProfile.
            val oldEmail = UserSession.instance.userCountry
            // Disabled so repeated taps cannot start parallel saves; it is enabled again when the
            // save task completes, whatever its outcome.
            view.isEnabled = false
            UserSession.instance.updateProfile(user)
                .addOnCompleteListener { save ->
                    view.isEnabled = true
                    // A failed save only shows a snackbar here; the chain still continues into the
                    // status refresh.
                    if (save.exception != null) {
                        showErrorSnackbar(R.string.profile_edit_update_error)
                    } else {
                        EditProfileEvent().track(AnalyticsEventName.TapProfileEditSave)
                    }
                }
                .continueWithTask { AppRegistry.instance.accountStatusManager.refreshStatus() }
                .addOnCompleteListener { result ->
                    val newEmail = user.email
                    if (result.exception == null && newEmail != null && !newEmail.equals(oldEmail, ignoreCase = true)) {
                        sendVerificationEmail(
                            requireContext(),
                            newEmail
                        )
                    }
                    // Runs on every outcome, so the screen closes even after a save error.
                    requireActivity().onBackPressed()
                }
        }
    }

    private fun setupAvatar() {
        val avatarUriStr = user.avatarUrl
        // The parsed URI is passed on as-is, so the placeholder branch of displayAvatar is not
        // taken here.
        val avatarUri = Uri.parse(avatarUriStr)
        displayAvatar(avatarUri)
        requireBinding().changeAvatar.setOnClickListener { showAvatarSourcePicker() }
        requireBinding().avatar.setOnClickListener { showAvatarSourcePicker() }
    }

    private fun showAvatarSourcePicker() {
        ActionEvent(screen.amplitude).track(AnalyticsEventName.TapAvatarChange)
        // Crops the image, compresses it to about 1024 KB, caps it at 1080×1080, and limits
        // gallery picks to PNG and JPEG types.
        ImagePicker.with(this)
            .crop()
            .compress(1024)
            .maxResultSize(1080, 1080)
            .galleryMimeTypes(arrayOf("image/png", "image/jpg", "image/jpeg"))
            .setImageProviderInterceptor { imageProvider ->
                val props = JSONObject().put("image_source", imageProvider.name)
                EditProfileEvent().track(
                    AnalyticsEventName.ActionProfileEditAvatarSuccess,
                    props
                )

                // For the camera, the permission state is checked, and when it is permanently
                // denied the user is pointed to system settings, since no request prompt can
                // appear.
                if (imageProvider == ImageProvider.CAMERA) {
                    val state = AppRegistry.instance.osPermissionManager
                        .checkCameraPermission(requireActivity())
                    if (state == PermissionHelper.PermissionState.DenyAndDontAskAgain) {
                        showCameraPermissionDeniedDialog()
                    }
                }
            }
            .start(requestCode)
    }

    private fun setupFirstNameField() {
        requireBinding().firstName.setText(user.firstName)
        // Five rules are put on the same layout; validate() checks them together and each failing
        // rule uses its own message.
        validation.addValidation(
            requireBinding().firstNameLayout,
            ValidationType.NAME_CHARACTER.type,
            resources.getString(R.string.name_validation_invalid)
        )

        validation.addValidation(
            requireBinding().firstNameLayout,
            ValidationType.EMPTY_FIELD.type,
            resources.getString(R.string.name_first_validation_empty)
        )

        validation.addValidation(
            requireBinding().firstNameLayout,
            ValidationType.BEGIN_WITH_CAPITAL_LETTER.type,
            resources.getString(R.string.name_validation_capital_letter)
        )

        // The max and min rules use the same message, built from both limits, so either failure
        // shows the full allowed range.
        run {
            val min: InputLengthLimits = InputLengthLimits.MIN_NAME_LENGTH
            val max: InputLengthLimits = InputLengthLimits.MAX_NAME_LENGTH
            val message = String.format(
                resources.getString(R.string.error_max_min_length),
                min.length, max.length
            )
            validation.addValidation(
                requireBinding().firstNameLayout,
                ValidationType.NAME_MAX_LENGTH.type,
                message
            )
        }

        run {
            val min: InputLengthLimits = InputLengthLimits.MIN_NAME_LENGTH
            val max: InputLengthLimits = InputLengthLimits.MAX_NAME_LENGTH
            val message = String.format(
                resources.getString(R.string.error_max_min_length),
                min.length, max.length
            )
            validation.addValidation(
                requireBinding().firstNameLayout,
                ValidationType.NAME_MIN_LENGTH.type,
                message
            )
        }


        // Each keystroke revalidates the whole form; see FieldTextWatcher.
        requireBinding().firstName.addTextChangedListener(FieldTextWatcher(requireBinding().firstName))
    }

    private fun setupLastNameField() {
        requireBinding().lastName.setText(user.lastName)

        // Same rule set as the first name, differing only in the empty-field message.
        validation.addValidation(
            requireBinding().lastNameLayout,
            ValidationType.NAME_CHARACTER.type,
            resources.getString(R.string.name_validation_invalid)
        )

        validation.addValidation(
            requireBinding().lastNameLayout,
            ValidationType.EMPTY_FIELD.type,
            resources.getString(R.string.name_last_validation_empty)
        )

        validation.addValidation(
            requireBinding().lastNameLayout,
            ValidationType.BEGIN_WITH_CAPITAL_LETTER.type,
            resources.getString(R.string.name_validation_capital_letter)
        )

        run {
            val min: InputLengthLimits = InputLengthLimits.MIN_NAME_LENGTH
            val max: InputLengthLimits = InputLengthLimits.MAX_NAME_LENGTH
            val message = String.format(
                resources.getString(R.string.error_max_min_length),
                min.length, max.length
            )
            validation.addValidation(
                requireBinding().lastNameLayout,
                ValidationType.NAME_MAX_LENGTH.type,
                message
            )
        }

        run {
            val min: InputLengthLimits = InputLengthLimits.MIN_NAME_LENGTH
            val max: InputLengthLimits = InputLengthLimits.MAX_NAME_LENGTH
            val message = String.format(
                resources.getString(R.string.error_max_min_length),
                min.length, max.length
            )
            validation.addValidation(
                requireBinding().lastNameLayout,
                ValidationType.NAME_MIN_LENGTH.type,
                message
            )
        }


        requireBinding().lastName.addTextChangedListener(FieldTextWatcher(requireBinding().lastName))
    }

    private fun setupEmailField() {
        requireBinding().email.setText(user.email)
        // Only the format is checked here; whether the address is taken is checked asynchronously
        // by checkEmailAvailability from the watcher.
        validation.addValidation(
            requireBinding().emailLayout,
            ValidationType.EMAIL.type,
            resources.getString(R.string.email_validation_invalid)
        )
        requireBinding().email.addTextChangedListener(FieldTextWatcher(requireBinding().email))
    }

    private fun setupLocationField() {
        requireBinding().homeLocation.setText(user.location.userFriendlyLocation)
        requireBinding().homeLocation.setOnClickListener {
            // Reads the latest recorded location once per click, so the picker can offer the
            // current position alongside the saved home position.
            val lastLoc = PrineVelManager
                .recordingState
                .lastLocationFlow().value
            // The picker's result goes to locationCallback, which saves it to the server straight
            // away instead of waiting for the save button.
            val dialog = LocationPickerBottomSheet.create(
                showFullAddress = false,
                displayHome = false,
                homeLocation = user.homePosition,
                currentLocation = lastLoc.toLatLng(),
                onUpdate = locationCallback
            )

            // Not cancelable, so the sheet closes only through its own controls.
            dialog.isCancelable = false
            dialog.show(childFragmentManager, "location_picker")
        }

        // The end icon clears the home location on the server at once; the field text becomes the
        // placeholder only after the request succeeds.
        requireBinding().homeLocationLayout.setEndIconOnClickListener {
            val props = JSONObject().put("clear", "cleared")
            EditProfileEvent().track(
                AnalyticsEventName.ActionProfileEditLocationSuccess,
                props
            )
            AuthRepository().updateHomeLocation(null)
                .addOnCompleteListener { result ->
                    if (result.exception != null) {
                        showErrorSnackbar(R.string.profile_edit_home_location_update_error)
                    } else {
                        requireBinding().homeLocation.setText(
                            getString(
                                R.string.profile_edit_location_placeholder
                            )
                        )
                    }
                }
        }
    }


    private fun setupBirthDateField() {
        displayBirthDate(user.birthDateEpoch)
        requireBinding().birthdate.setOnClickListener {
            // Rebuilt on each click, so the latest selectable day is "now" at click time and the
            // earliest is the 1920 start date.
            val constraints = CalendarConstraints.Builder()
                .setEnd(System.currentTimeMillis())
                .setStart(utcMillisFromDate(1920, 1, 1))
            val possible = user.birthDateEpoch
            if (possible != null) {
                // Opens the calendar at the saved date's month instead of the current one.
                constraints.setOpenAt(possible)
            }

            val picker = MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(constraints.build())
                .setSelection(user.birthDateEpoch)
                .setTitleText(getString(R.string.tell_us_your_birth_date))
                .build()

            // Stores the selection into `user` before showing it, so observeEnabled sees the
            // change.
            picker.addOnPositiveButtonClickListener { selection: Long? ->
                user.birthDateEpoch = selection
                displayBirthDate(selection)
            }

            picker.addOnNegativeButtonClickListener { /* No-op */ }

            picker.show(childFragmentManager, "birth_date")
        }
        // Clears both birth date fields on `user`, not only the epoch value the picker uses.
        requireBinding().birthdateLayout.setEndIconOnClickListener {
            user.birthDateEpoch = null
            user.birthDate = null
            displayBirthDate(null)
        }
    }

    private fun setupRidingDateField() {
        displayRidingDate(user.ridingSince)
        // Unlike the birth date, these constraints are built once at setup: the end stays at setup
        // time, and the open-at month keeps the value from setup even after a later selection.
        val constraints = CalendarConstraints.Builder()
            .setEnd(System.currentTimeMillis())
            .setStart(utcMillisFromDate(1920, 1, 1))
        val possible = user.ridingSince
        if (possible != null) {
            constraints.setOpenAt(possible)
        }

        requireBinding().ridingSince.setOnClickListener {
            val picker = MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(constraints.build())
                .setTitleText(getString(R.string.tell_us_your_license_date))
                .setSelection(user.ridingSince)
                .build()

            picker.addOnPositiveButtonClickListener { selection: Long? ->
                this.user.ridingSince = selection
                displayRidingDate(selection)
            }

            picker.addOnNegativeButtonClickListener { /* No-op */ }

            picker.show(childFragmentManager, "riding_date")
        }
        requireBinding().ridingsinceLayout.setEndIconOnClickListener {
            this.user.ridingSince = null
            displayRidingDate(null)
        }
    }

    private fun setupGenderSelection() {
        // A stored value that matches none of the three options leaves every radio button
        // unchecked.
        user.gender?.let {
            when (Gender.fromApiValue(it)) {
                Gender.MALE -> requireBinding().genderMale.isChecked = true
                Gender.FEMALE -> requireBinding().genderFemale.isChecked = true
                Gender.NON -> requireBinding().genderNonBinary.isChecked = true
                else -> {}
            }
        }

        // Any id other than the three buttons, such as the -1 a cleared group reports, sets the
        // gender to null.
        requireBinding().gender.setOnCheckedChangeListener { _, checkedId: Int ->
            user.gender = when (checkedId) {
                requireBinding().genderMale.id -> {
                    Gender.MALE.apiValue
                }
                requireBinding().genderFemale.id -> {
                    Gender.FEMALE.apiValue
                }
                requireBinding().genderNonBinary.id -> {
                    Gender.NON.apiValue
                }
                else -> null
            }
        }
    }

    private fun checkEmailAvailability() {
        // Returns early when there is no email or it matches the session value ignoring case, so
        // the user's current address is never checked against itself.
        val newEmail = user.email ?: return
        val oldEmail = UserSession.instance.userCountry
        if (newEmail.equals(oldEmail, ignoreCase = true)) return

        AuthRepository().checkEmailAvailable(newEmail)
            .addOnCompleteListener { result ->
                if (binding == null) return@addOnCompleteListener
                // A failed request yields null and changes nothing; only a definite answer updates
                // the save button and the error.
                val available = if (result.isSuccessful) result.result else null
                if (available != null) {
                    // This can disable save again after the watcher enabled it, so a taken address
                    // blocks saving until the text changes.
                    requireBinding().saveProfile.isEnabled = available
                    requireBinding().emailLayout.error = if (!available)
                        getString(R.string.profile_edit_email_already_in_use) else null
                }
            }
    }


    private fun showErrorSnackbar(messageId: Int) {
        // Attached to the activity's content view, so the snackbar shows over whatever layout the
        // fragment uses.
        val view: View = requireActivity().findViewById(android.R.id.content)
        Snackbar.make(
            view,
            getString(messageId),
            Snackbar.LENGTH_LONG
        ).show()
    }

    private fun displayAvatar(avatarUri: Uri?) {
        this.avatarUri = avatarUri
        // A null URI shows the placeholder image instead of loading anything.
        if (avatarUri != null) {
            requireBinding().avatar.loadAvatarWithBorder(avatarUri.toString())
        } else requireBinding().avatar.loadPlaceholder()
    }

    private fun displayRidingDate(date: Long?) {
        ridingDate = date
        if (date != null) {
            // SimpleDateFormat uses the default zone. The picker returns UTC-midnight millis, so
            // formatting in UTC keeps the chosen calendar day. Only this formatter's zone is
            // set to UTC.
            requireBinding().ridingSince.setText(
                SimpleDateFormat("MMMM dd, yyyy", java.util.Locale.getDefault())
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .format(
                        Date(
                            date
                        )
                    )
            )
        } else {
            // With no date, the field shows a "not available" text instead of an empty string.
            requireBinding().ridingSince.setText(getString(R.string.profile_riding_since_not_available))
        }
    }

    private fun displayBirthDate(date: Long?) {
        birthDate = date
        if (date != null) {
            // Formatted in UTC like the riding date; for example a selection of 0 millis shows as
            // "January 01, 1970" in any device zone.
            requireBinding().birthdate.setText(
                SimpleDateFormat("MMMM dd, yyyy", java.util.Locale.getDefault())
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .format(
                        Date(
                            date
                        )
                    )
            )
        } else {
            requireBinding().birthdate.setText(getString(R.string.profile_edit_birthday_label))
        }
    }

    /**
     * A null location means "no home"; `user` is updated only after the server call succeeds, and
     * EMPTY_LOCATION stands in for null so `user.location` is never null.
     */
    private val locationCallback: (LocationDto?) -> Unit = { location ->
        AuthRepository()
            .updateHomeLocation(location?.toLatLng())
            .addOnCompleteListener { result ->
                if (result.exception != null) {
                    showErrorSnackbar(R.string.profile_edit_home_location_update_error)
                } else {
                    user.location = location ?: EMPTY_LOCATION
                    requireBinding().homeLocation.setText(location?.userFriendlyLocation)
                }
            }
    }

    private fun showCameraPermissionDeniedDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.camera_denied_forever_title)
        builder.setMessage(R.string.camera_denied_forever_message)
        // Only the positive button opens the app's settings screen; the negative button just lets
        // the dialog close.
        builder.setPositiveButton(R.string.toolbar_title_settings) { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startActivity(AppRegistry.instance.createAppSettingsIntent())
                dialog.dismiss()
            }
        }
        builder.setNegativeButton(R.string.compose_base_dialog_negative_button) { _, _ ->
            // no-op
        }
        builder.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): CoordinatorLayout {
        // Created with attachToParent false because the fragment manager adds the root view
        // itself.
        binding = UserProfileEditBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun observeEnabled(): Task<Boolean> {
        // Any difference from the session user shows a non-cancelable dialog, so the task is
        // completed only by one of its two buttons; with no changes it resolves true at once.
        return createTask { future ->
            if (user.hasProfileChanged(
                    UserSession.instance.user
                )
            ) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.back_pressed_title)
                builder.setMessage(R.string.back_pressed_message)
                builder.setNegativeButton(
                    R.string.discard_changes
                ) { _, _ ->
                    future.setResult(true)
                }
                // "Keep editing" fails the task with RemainInFragmentException, which the caller
                // treats as staying on this screen.
                builder.setPositiveButton(
                    R.string.keep_editing
                ) { _, _ -> future.setException(RemainInFragmentException()) }
                builder.setCancelable(false)
                builder.show()
            } else {
                future.setResult(true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK, such as a cancelled pick, leave the avatar and progress
        // indicator untouched.
        if (resultCode == Activity.RESULT_OK) {
            requireBinding().avatarProgress.show()
            val fileUri = data?.data!!
            val file = fileUri.toFile()
            if (null != file) {
                // Avatar controls are disabled while the upload runs so a second pick cannot
                // overlap it; they are enabled again in the callback.
                requireBinding().changeAvatar.isEnabled = false
                requireBinding().avatar.isEnabled = false
                UserSession.instance.uploadAvatar(file)
                    .addOnCompleteListener { result ->
                        if (binding == null) return@addOnCompleteListener
                        requireBinding().changeAvatar.isEnabled = true
                        requireBinding().avatarProgress.hide()
                        requireBinding().avatar.isEnabled = true
                        if (result.exception != null) {
                            showErrorSnackbar(R.string.profile_edit_avatar_upload_error)
                        } else {
                            // On success the local file is shown instead of reloading from the
                            // server.
                            displayAvatar(Uri.fromFile(file))
                        }
                    }
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so callbacks that finish later find null and return.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker().track(AnalyticsEventName.ScreenProfileEdit)
        requireBinding().toolbar.title = getString(R.string.edit_profile)
        // With no session user, setup stops here: only the title is set, no listeners are wired,
        // and the fields stay empty.
        user = UserSession.instance.user ?: return
        requireBinding().username.setText(user.name)
        requireBinding().bio.setText(user.bio)

        // Limits the bio to 250 characters; the same number is put into the error text.
        validation.addValidation(
            requireBinding().bioLayout,
            ValidationType.BioMaxLength.type,
            getString(R.string.error_max_length, 250)
        )

        requireBinding().bio.addTextChangedListener(FieldTextWatcher(requireBinding().bio))
        // The order of these setup calls doesn't matter to each other, but all of them need `user`
        // and `binding` already set.
        setupAvatar()
        setupFirstNameField()
        setupLastNameField()
        setupEmailField()
        setupLocationField()
        setupBirthDateField()
        setupRidingDateField()
        setupGenderSelection()
        setupSaveButton()
        // Toolbar navigation takes the same path as the system back button.
        requireBinding().toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
    }


    /**
     * One instance per text field; the watched view's id decides which property of `user` gets the
     * new text.
     */
    private inner class FieldTextWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Validates the whole form, so an error in one field blocks storing edits from every
            // other field.
            requireBinding().saveProfile.isEnabled = validation.validate()
            if (!requireBinding().saveProfile.isEnabled) {
                // Invalid text is never written to `user`, which keeps the last valid value for
                // saving and for change detection.
                return
            }
            when (view.id) {
                requireBinding().firstName.id -> {
                    user.firstName = s.toString()
                }

                requireBinding().lastName.id -> {
                    user.lastName = s.toString()
                }

                requireBinding().email.id -> {
                    user.email = s.toString()
                    // Each valid change to the email starts a separate availability request.
                    checkEmailAvailability()
                }

                requireBinding().bio.id -> {
                    user.bio = s.toString()
                }
            }
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    }
}
