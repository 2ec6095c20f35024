/*
 * Loads the signed-in user's profile, shows it in an editable form, and saves the edited copy back
 * through UserSession. onCreate binds the views, wires the listeners and registers the validation
 * rules, in that order, because all three touch lateinit views; only then does it fetch the user.
 * bindProfile keeps a snapshot in originalProfile and stores the live object in profile, which
 * field listeners and pickers change in place, and canExit compares the two. Name, email, bio,
 * birthday, riding-since and gender are sent only when Save is tapped. Avatar and home location go
 * to the server as soon as they are picked.
 */
package com.seltezo.esrandroid.profile.views

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.analytics.AnalyticsEvent2
import com.seltezo.esrandroid.analytics.EventLogger
import com.seltezo.esrandroid.analytics.getEventName
import com.seltezo.esrandroid.analytics.ScreenEvent
import app.auth2.UserSession
import app.auth.InputLengthLimits as ValidationLimits
import validators.ValidationType as PasswordValidationRule
import com.seltezo.esrandroid.core.views.ExitConfirmationCommonActivity
import com.seltezo.esrandroid.dialogs.LocationPicker
import com.seltezo.esrandroid.listeners.AvatarSourceListener
import com.seltezo.esrandroid.model.content.detail.component.PlaceLocation as ESRLocation
import auth.Gender
import auth.AuthRepository
import com.seltezo.esrandroid.network.model.UserProfile
import com.seltezo.esrandroid.ui.EditChangeListener
import com.seltezo.esrandroid.ui.ImageChooser
import com.seltezo.esrandroid.ui.ValidationInputLayout
import com.seltezo.esrandroid.uicomponents.EditTextClearable
import com.seltezo.esrandroid.utils.BitmapUtils
import app.dto.isEmpty
import app.extensions.roundTo
import app.util.formatDate
import app.util.getCalendarField
import app.util.utcMillisFromDate
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.Picasso

import java.io.File

import org.json.JSONObject

/**
 * Hosts the profile form; as ExitConfirmationCommonActivity it answers canExit, and as
 * AvatarSourceListener it receives setDefaultOption from the avatar chooser flow.
 */
class EditProfileActivity : ExitConfirmationCommonActivity(), EditChangeListener,
    AvatarSourceListener {
    private lateinit var backButton: ImageView
    private lateinit var saveButton: Button
    private lateinit var pageTitleView: TextView
    private lateinit var profileImageView: ImageView
    private lateinit var userNameView: TextView
    private lateinit var firstNameView: ValidationInputLayout
    private lateinit var lastNameView: ValidationInputLayout
    private lateinit var locationView: EditTextClearable
    private lateinit var ridingSinceView: EditTextClearable
    private lateinit var bioView: EditText
    private lateinit var emailView: ValidationInputLayout
    private lateinit var birthDayView: EditTextClearable
    private lateinit var genderView: RadioGroup
    /**
     * Holds the last File passed to uploadAvatar. It is set before the upload result arrives, so
     * passing the same File again returns early whatever that upload's outcome was.
     */
    private var avatarFile: File? = null
    private var avatarUri: Uri? = null
    /**
     * Holds a copy made in bindProfile; it is never edited afterwards and is the baseline canExit
     * compares the live profile against.
     */
    private var originalProfile: UserProfile? = null
    /**
     * Holds the live profile that every listener edits and saveProfile sends; it stays null until
     * bindProfile finishes, so all the profile?. calls do nothing before that.
     */
    private var profile: UserProfile? = null
    /**
     * Holds the coordinates loaded from the profile or accepted by the server, and gives the
     * LocationPicker its starting marker.
     */
    private var homeLocation: LatLng? = null
    /**
     * Collects the rules added in setupValidation; validate() runs every rule on every watched
     * field, not only the field that changed.
     */
    private val validation =
        AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    /**
     * Tells the shared DatePickerDialog callback in showDatePicker which profile field and label
     * to write.
     */
    enum class DateField { RIDINGSINCE, BIRTHDAY }
    private val imageChooser: ImageChooser = ImageChooser(this)
    /**
     * Holds one JSON object reused as analytics parameters for avatar uploads; its image_source
     * key is overwritten by each pick in onActivityResult and setDefaultOption.
     */
    private val imageSourceParams = JSONObject()

    /**
     * Returns null when the intent or its "extra.file_path" extra is missing, and uploadAvatar
     * then receives that null.
     */
    private fun getFileFromIntent(data: Intent?): File? {
        val filePath = data?.getStringExtra("extra.file_path")
        return filePath?.let { File(it) }
    }

    /**
     * Joins only the non-null parts. For example, city "Lyon", state null and country "France"
     * give "Lyon, France", and a null loc gives an empty string.
     */
    private fun formatLocation(loc: ESRLocation?): String {
        val parts = arrayListOf<String>()
        loc?.city?.let { parts.add(it) }
        loc?.state?.let { parts.add(it) }
        loc?.country?.let { parts.add(it) }

        return parts.joinToString(", ")
    }

    /**
     * Checks email availability on the server, unless the field still equals the session's current
     * email, in which case there is nothing to check.
     */
    private fun validateEmail() {
        val email = emailView.text.toString()
        if (UserSession.currentEmail() == email) {
            return
        }

        AuthRepository().checkEmailAvailable(email).continueWith { task ->
            if (emailView.text.toString() != email) {
                return@continueWith
            }
            // A null result leaves both the error text and the Save button as they were.
            val isAvailable = task.result as Boolean?
            if (isAvailable != null) {
                if (!isAvailable) {
                    // Email already in use
                    findViewById<TextInputLayout>(R.id.edit_profile_email_layout)
                        .isErrorEnabled
                    // A taken address disables Save and shows the error; Save comes back only when
                    // a later keystroke passes validation in the email watcher.
                    setSaveEnabled(false)
                    findViewById<TextInputLayout>(R.id.edit_profile_email_layout)
                        .setError(getString(R.string.profile_edit_email_already_in_use))
                    return@continueWith
                }
                findViewById<TextInputLayout>(R.id.edit_profile_email_layout)
                    .setError(null)
            }
        }
    }

    /**
     * Requires profile to be bound. The loading overlay blocks input until the server answers; on
     * success the screen closes, and on failure it stays open with the edits intact.
     */
    private fun saveProfile() {
        setLoading(true)

        UserSession.updateProfile(this.profile!!.user).continueWith { task ->
            setLoading(false)

            // A thrown exception and an explicit false result are both treated as failure.
            if (task.exception != null || task.result == false) {
                showSnackbar(getString(R.string.profile_edit_update_error))
            } else {
                AnalyticsEvent2().logEvent(AnalyticsEvent.EDIT_PROFILE_SAVE_PROFILE)
                finish()
            }
        }
    }

    /**
     * Uploads right away, independent of the Save button, so an avatar change persists even if the
     * user later leaves without saving.
     */
    private fun uploadAvatar(file: File?) {
        if (file == avatarFile) {
            return
        }
        avatarFile = file
        UserSession.uploadAvatar(file)
            .continueWith { task ->
                if (task.exception != null || task.result == false) {
                    showSnackbar(getString(R.string.profile_edit_avatar_upload_error))
                } else {
                    // Displays the local file that was uploaded rather than reloading a server
                    // URL.
                    showAvatar(Uri.fromFile(file))
                    AnalyticsEvent2().logEvent(
                            AnalyticsEvent.EDIT_PROFILE_UPDATE_AVATAR,
                            imageSourceParams
                    )
                }
            }
    }

    /**
     * Also records the shown Uri in avatarUri, whether it came from the profile's URL or from a
     * freshly uploaded file.
     */
    private fun showAvatar(uri: Uri) {
        Picasso.get()
            .load(uri)
            .placeholder(R.drawable.user_placeholder)
            .fit()
            .centerCrop()
            .into(profileImageView)

        avatarUri = uri
    }

    /**
     * Greys the label out while disabled, so the button's colour tracks its enabled state.
     */
    private fun setSaveEnabled(value: Boolean) {
        saveButton.isEnabled = value
        saveButton.setTextColor(ContextCompat.getColor(
            this, if (value) R.color.dark_sky_blue else R.color.esr_light_grey
        ))
    }

    /**
     * genderView.check fires the group listener from bindListeners, which calls back here with the
     * same value. RadioGroup.check returns early for an id that is already checked, so the round
     * trip ends after one pass.
     */
    private fun setGender(value: Gender) {
        profile?.setGender(value.apiValue)

        when (value.apiValue) {
            Gender.MALE.apiValue -> genderView.check(R.id.editprofile_male_gender)
            Gender.FEMALE.apiValue -> genderView.check(R.id.edit_profile_female_gender)
            Gender.NON.apiValue -> genderView.check(R.id.edit_profile_none_gender)
        }
    }

    /**
     * A null argument is ignored, so an existing snapshot is never cleared.
     */
    private fun setOriginalProfile(uup: UserProfile?) {
        if (uup == null) {
            return
        }
        originalProfile = uup
    }

    /**
     * Takes the snapshot first and assigns profile last. On the first bind, the setText and
     * setGender calls trigger the text watchers and the gender listener while profile is still
     * null, so those callbacks change nothing on the live object; they only run validation and
     * toggle Save.
     */
    private fun bindProfile(uup: UserProfile?) {
        if (uup == null) {
            return
        }
        setOriginalProfile(uup.copyProfile())

        pageTitleView.text = uup.getUsername()
        userNameView.text = uup.getUsername()
        firstNameView.setText(uup.getFirstName())
        lastNameView.setText(uup.getLastName())

        showAvatar(Uri.parse(uup.getAvatarUrl()))

        // The location text and homeLocation are filled only when the location is non-empty and
        // has coordinates. They are rounded with roundTo(5), the same as in onLocationPicked, so
        // both paths store coordinates the same way.
        if (!uup.getLocation().isEmpty()) {
            uup.getHomeLatLng()?.let { location ->
                locationView.text = uup.getLocation().userFriendlyLocation
                homeLocation = LatLng(
                    location.latitude.roundTo(5),
                    location.longitude.roundTo(5)
                )
            }
        }

        val ridingSince = uup.getRidingSince()
        if (ridingSince != null) {
            // The stored number is turned into Long millis before formatting; the birthday at 241
            // is handled the same way.
            ridingSinceView.text = ridingSince.toLong().formatDate()
        }

        uup.getBio()?.let {
            bioView.setText(it)
        }

        uup.getEmail()?.let {
            emailView.setText(it)
        }
        val birthday = uup.getBirthday()
        if (birthday != null) {
            birthDayView.text = birthday.toLong().formatDate()
        }

        // A missing or unrecognised API value falls back to Gender.NON.
        setGender(Gender.fromApiValue(uup.getGender() ?: "") ?: Gender.NON)

        profile = uup
    }

    /**
     * Sends the change immediately. A null location clears it on the server, and homeLocation only
     * takes the new value once the server reports success.
     */
    private fun updateHomeLocation(location: LatLng?) {
        // Update the server
        AuthRepository().updateHomeLocation(location).continueWith { task ->
            if (task.exception != null || task.result == false) {
                showSnackbar(getString(R.string.profile_edit_home_location_update_error))
            } else {
                homeLocation = location
            }
        }
    }

    /**
     * Opens on the field's current date, or on today when it is unset. The chosen date is written
     * to both profile and the label, and reaches the server only when Save is tapped.
     */
    private fun showDatePicker(currentDate: Long?, field: DateField) {
        val now = currentDate ?: System.currentTimeMillis()
        val year = now.getCalendarField(1)
        val month = now.getCalendarField(2)
        val day = now.getCalendarField(5)

        val picker = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { _, newYear, newMonth, newDay ->
                val date = utcMillisFromDate(newYear, newMonth, newDay)
                when (field) {
                    DateField.RIDINGSINCE -> {
                        profile?.setRidingSince(date)
                        ridingSinceView.text = date.formatDate()
                    }
                    DateField.BIRTHDAY -> {
                        profile?.setBirthday(date)
                        birthDayView.text = date.formatDate()
                    }
                }
            }, year, month, day)

        // Blocks future dates for both birthday and riding-since.
        picker.datePicker.maxDate = System.currentTimeMillis()

        picker.show()
    }

    /**
     * Must run after bindViews, since every handler here reads lateinit views.
     */
    private fun bindListeners() {
        // The field cannot be typed into, so this handler is the only way to set it. It opens the
        // picker at the current homeLocation, and the picked result comes back through
        // onLocationPicked.
        locationView.onClick = {
            val dlg = LocationPicker.newInstance(this, true)
            AnalyticsEvent2().logEvent(AnalyticsEvent.EDIT_PROFILE_UPDATE_HOME_LOCATION)
            dlg.setMarkerLocation(homeLocation)
            dlg.show(supportFragmentManager, LocationPicker.TAG)
        }

        // Clearing logs the analytics event with a "clear" parameter and removes the location on
        // the server straight away.
        locationView.onClear = {
            val params = JSONObject()
            params.put("clear", "cleared")

            AnalyticsEvent2().logEvent(
                AnalyticsEvent.EDIT_PROFILE_UPDATE_HOME_LOCATION, params
            )
            updateHomeLocation(null)
        }

        birthDayView.onClick = {
            showDatePicker(profile?.getBirthday(), DateField.BIRTHDAY)
        }
        ridingSinceView.onClick = {
            showDatePicker(profile?.getRidingSince(), DateField.RIDINGSINCE)
        }
        // Clearing a date changes only the local profile and label; it is persisted on Save.
        ridingSinceView.onClear = {
            profile?.setRidingSince(null)
            ridingSinceView.text = null
        }
        birthDayView.onClear = {
            profile?.setBirthday(null)
            birthDayView.text = null
        }

        // The button and the avatar image (327) both open the same chooser. Its result returns
        // through onActivityResult, or through setDefaultOption when the default avatar is chosen.
        val editProfileAvatarChangeButton = findViewById<Button>(R.id.edit_profile_change_photo_btn)
        editProfileAvatarChangeButton.setOnClickListener {
            EventLogger(AnalyticsEvent.ScreenProfileEdit.getEventName())
                .logEvent(AnalyticsEvent.TapAvatarChange)
            imageChooser.showChooser(R.string.upload_avatar_title,
                    R.string.upload_avatar_directions, this)
        }

        profileImageView.setOnClickListener {
            EventLogger(AnalyticsEvent.ScreenProfileEdit.getEventName())
                .logEvent(AnalyticsEvent.TapAvatarChange)
            imageChooser.showChooser(R.string.upload_avatar_title,
                    R.string.upload_avatar_directions, this)
        }

        // The bio is edited in a separate screen. Request code 10 is matched in onActivityResult,
        // which writes the returned text back into the field and the profile.
        bioView.setOnClickListener {
            val intent = Intent(this, EditUserBioActivity::class.java).apply {
                putExtra("username", userNameView.text.toString())
                putExtra("bio", bioView.text.toString())
            }
            startActivityForResult(intent, 10)
        }

        // Turns the checked radio id back into a Gender and stores it through setGender.
        genderView.setOnCheckedChangeListener { _, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            setGender(when (radio.id) {
                R.id.editprofile_male_gender -> Gender.MALE
                R.id.edit_profile_female_gender -> Gender.FEMALE
                R.id.edit_profile_none_gender -> Gender.NON
                else -> Gender.FEMALE
            })
        }

        backButton.setOnClickListener {
            onBackPressed()
        }
        // Save runs the full rule set first. The bio is copied from its field only at this point;
        // other fields are already in profile through their watchers.
        saveButton.setOnClickListener {
            EventLogger(AnalyticsEvent.ScreenProfileEdit.getEventName())
                .logEvent(AnalyticsEvent.TapProfileEditSave)
            if (!validation.validate()) {
                return@setOnClickListener
            }
            profile?.setBio(bioView.text.toString())
            saveProfile()
        }
        // Unlike the other two watchers, this one writes the first name to profile before
        // validating, so invalid text still reaches profile and makes canExit report a change.
        // Save is disabled whenever any rule on any field fails.
        firstNameView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int,
                                           count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?,
                                       start: Int,
                                       before: Int,
                                       count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                profile?.setFirstName(s.toString())
                if (!validation.validate()) {
                    setSaveEnabled(false)
                    return
                }
                setSaveEnabled(true)
                when (firstNameView) {
                    firstNameView -> profile?.setFirstName(s.toString())
                    lastNameView -> profile?.setLastName(s.toString())
                    emailView -> {
                        profile?.setEmail(s.toString())
                        validateEmail()
                    }
                }
            }
        })
        // Writes the last name to profile only after every rule passes, so an invalid last name
        // never reaches profile.
        lastNameView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override  fun afterTextChanged(s: Editable?) {
                if (!validation.validate()) {
                    setSaveEnabled(false)
                    return
                }
                setSaveEnabled(true)
                when (lastNameView) {
                    firstNameView -> profile?.setFirstName(s.toString())
                    lastNameView -> profile?.setLastName(s.toString())
                    emailView -> {
                        profile?.setEmail(s.toString())
                        validateEmail()
                    }
                }
            }
        })
        // Writes the email only after the local rules pass, and only then asks the server whether
        // the address is free. An email that fails the local rules therefore never triggers the
        // network check.
        emailView.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!validation.validate()) {
                    setSaveEnabled(false)
                    return
                }
                setSaveEnabled(true)
                when (emailView) {
                    firstNameView -> profile?.setFirstName(s.toString())
                    lastNameView -> profile?.setLastName(s.toString())
                    emailView -> {
                        profile?.setEmail(s.toString())
                        validateEmail()
                    }
                }
            }
        })
    }

    /**
     * The email layout gets only a format rule, and availability is checked separately by
     * validateEmail. The minimum and maximum length rules for both names share one message that
     * states both limits, so the user sees the allowed range whichever rule fails.
     */
    private fun setupValidation() {
        validation.addValidation(
            findViewById<TextInputLayout>(R.id.edit_profile_email_layout),
            PasswordValidationRule.EMAIL.type,
            resources.getString(R.string.email_validation_invalid)
        )

        validation.addValidation(
            findViewById<TextInputLayout>(R.id.edit_profile_first_name_layout),
            PasswordValidationRule.NAME_CHARACTER.type,
            resources.getString(R.string.name_validation_invalid)
        )
        validation.addValidation(
            findViewById<TextInputLayout>(R.id.edit_profile_first_name_layout),
            PasswordValidationRule.EMPTY_FIELD.type,
            resources.getString(R.string.name_first_validation_empty)
        )
        validation.addValidation(
            findViewById<TextInputLayout>(R.id.edit_profile_first_name_layout),
            PasswordValidationRule.BEGIN_WITH_CAPITAL_LETTER.type,
            resources.getString(R.string.name_validation_capital_letter)
        )
        validation.addValidation(
            findViewById<TextInputLayout>(R.id.edit_profile_first_name_layout),
            PasswordValidationRule.NAME_MAX_LENGTH.type,
            String.format(
                resources.getString(R.string.error_max_min_length),
                ValidationLimits.MIN_NAME_LENGTH.length,
                ValidationLimits.MAX_NAME_LENGTH.length
            )
        )

        validation.addValidation(
            findViewById<TextInputLayout>(R.id.edit_profile_first_name_layout),
            PasswordValidationRule.NAME_MIN_LENGTH.type,
            String.format(
                resources.getString(R.string.error_max_min_length),
                ValidationLimits.MIN_NAME_LENGTH.length,
                ValidationLimits.MAX_NAME_LENGTH.length
            )
        )
        validation.addValidation(
            findViewById<TextInputLayout>(R.id.edit_profile_last_name_layout),
            PasswordValidationRule.NAME_CHARACTER.type,
            resources.getString(R.string.name_validation_invalid)
        )
        validation.addValidation(
            findViewById<TextInputLayout>(R.id.edit_profile_last_name_layout),
            PasswordValidationRule.EMPTY_FIELD.type,
            resources.getString(R.string.name_last_validation_empty)
        )
        validation.addValidation(
            findViewById<TextInputLayout>(R.id.edit_profile_last_name_layout),
            PasswordValidationRule.BEGIN_WITH_CAPITAL_LETTER.type,
            resources.getString(R.string.name_validation_capital_letter)
        )
        validation.addValidation(
            findViewById<TextInputLayout>(R.id.edit_profile_last_name_layout),
            PasswordValidationRule.NAME_MAX_LENGTH.type,
            String.format(
                resources.getString(R.string.error_max_min_length),
                ValidationLimits.MIN_NAME_LENGTH.length,
                ValidationLimits.MAX_NAME_LENGTH.length
            )
        )

        validation.addValidation(
            findViewById<TextInputLayout>(R.id.edit_profile_last_name_layout),
            PasswordValidationRule.NAME_MIN_LENGTH.type,
            String.format(
                resources.getString(R.string.error_max_min_length),
                ValidationLimits.MIN_NAME_LENGTH.length,
                ValidationLimits.MAX_NAME_LENGTH.length
            )
        )
    }

    /**
     * The location and both date fields are made non-focusable and disabled, so no text can be
     * typed into them. Their values change only through the onClick and onClear handlers set in
     * bindListeners, with the hint shown while they are empty.
     */
    private fun bindViews() {
        backButton = findViewById<ImageView>(R.id.edit_profile_btn_back)
        saveButton = findViewById<Button>(R.id.edit_profile_save_button)
        pageTitleView = findViewById<TextView>(R.id.edit_profile_username_textview)
        profileImageView =  findViewById<ImageView>(R.id.edit_profile_image)
        userNameView = findViewById<TextView>(R.id.edit_profile_username)
        firstNameView =
            findViewById<ValidationInputLayout>(R.id.edit_profile_firstname)
        lastNameView =
            findViewById<ValidationInputLayout>(R.id.edit_profile_last_name)
        locationView =
            findViewById<EditTextClearable>(R.id.edit_profile_location).apply {
            isFocusable = false
            isClickable = true
            isEnabled = false
            hint = getString(R.string.profile_my_location_not_set)
        }
        ridingSinceView = findViewById<EditTextClearable>(R.id.edit_profile_riding_since).apply {
            isFocusable = false
            isClickable = true
            isEnabled = false
            hint = getString(R.string.profile_edit_riding_since_placeholder)
        }
        bioView = findViewById<EditText>(R.id.edit_profile_bio)
        emailView =
            findViewById<ValidationInputLayout>(R.id.edit_profile_email)
        birthDayView = findViewById<EditTextClearable>(R.id.edit_profile_birthday).apply {
            isFocusable = false
            isClickable = true
            isEnabled = false
            hint = getString(R.string.profile_edit_birthday_placeholder)
        }
        genderView = findViewById<RadioGroup>(R.id.edit_profile_radiobutton_group)
    }

    /**
     * Shows the message on the activity's root content view so it appears over the whole form.
     */
    private fun showSnackbar(msg: String) {
        Snackbar.make(
                findViewById<View>(android.R.id.content), msg,
                Snackbar.LENGTH_LONG
        ).show()
    }

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers holding a non-Activity context start this screen.
         */
        fun startActivity(ctx: Context) {
            val i = Intent(ctx, EditProfileActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(i)
        }
    }

    /**
     * Returns true while no profile is loaded. bindProfile sets originalProfile before profile, so
     * when profile is non-null the snapshot exists, and any field whose compareTo result differs
     * from 0 counts as an unsaved change.
     */
    override fun canExit(): Boolean {
        return profile?.let { it.compareTo(originalProfile!!) == 0 } ?: true
    }

    /**
     * The text is updated before the server call. A null pick blanks the text and sends nothing to
     * the server.
     */
    override fun onLocationPicked(loc: ESRLocation?) {
        locationView.text = formatLocation(loc)
        loc?.let {
            val location = LatLng(
                it.latitude.roundTo(5),
                it.longitude.roundTo(5)
            )
            updateHomeLocation(location)
        }
    }

    /**
     * Results arrive only with a non-null intent. Code 10 carries the bio from
     * EditUserBioActivity, and codes 1 and 45 carry an avatar file, tagged in the analytics
     * parameters as Gallery and Camera respectively.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    10 -> {
                        val bio1 = data.extras?.get("bio")
                        bioView.setText(bio1.toString())
                        profile?.setBio(data.extras?.get("bio").toString())
                    }
                    1 -> {
                        uploadAvatar(getFileFromIntent(data))
                        imageSourceParams.put("image_source", "Gallery")
                    }
                    45 -> {
                        uploadAvatar(getFileFromIntent(data))
                        imageSourceParams.put("image_source", "Camera")
                    }
                }
            } else if (requestCode == 45 || requestCode == 1) {
                // A non-OK result for the two avatar codes shows the error text that ImagePicker
                // extracts from the intent.
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The fetch runs only after the views, listeners and rules are ready, because bindProfile
     * relies on all three.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_profile)

        ScreenEvent().logEvent(AnalyticsEvent.ScreenProfileEdit)

        bindViews()
        bindListeners()
        setupValidation()

        AuthRepository()
                .fetchUser(UserSession.getUid())
                .continueWith { task ->
                    if (task.exception != null) {
                        // On a fetch error or an invalid user the form stays empty and profile
                        // stays null. A null result binds nothing and shows no message.
                        showCommonToast(getString(R.string.profile_user_fetch_error))
                        return@continueWith
                    }

                    val profile = task.result?.let { UserProfile(it) }
                    if (profile != null) {
                        if (!profile.isValid()) {
                            showCommonToast(getString(R.string.profile_user_fetch_error))
                            return@continueWith
                        }
                        bindProfile(profile)
                    }
                }
    }

    /**
     * Each code retries the action that needed the permission once it has been granted: 202
     * applies the default avatar, 201 opens the gallery, and 200 or 203 open the camera. A denial,
     * or an empty result array from a cancelled request, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            202 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setDefaultOption()
                }
                return
            }
            201 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageChooser.pickFromGallery()
                }
                return
            }
            200, 203 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageChooser.pickFromCamera()
                }
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Validation runs on every keystroke, so turning off auto-focus keeps a failing rule on
        // another field from pulling the cursor away from the field being typed in.
        AwesomeValidation.disableAutoFocusOnFirstFailure()
        AwesomeValidation.isAutoFocusOnFirstFailureEnabled()
    }

    // Select default avatar option
    override fun setDefaultOption() {
        // Shows the bundled default image at once, writes it to a file through BitmapUtils,
        // uploads that file, and tags the upload source as Default.
        profileImageView.setImageResource(R.drawable.avatar_default_a)
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.avatar_default_a)
        uploadAvatar(BitmapUtils.saveToFile(bitmap, applicationContext))
        imageSourceParams.put("image_source", "Default")
    }

    /**
     * While loading, the progress bar replaces the Save button and FLAG_NOT_TOUCHABLE stops all
     * touches on the window. Both are reversed when isLoading is false, so every setLoading(true)
     * must be followed by setLoading(false) or the screen stays blocked.
     */
    private fun setLoading(isLoading: Boolean) {
        findViewById<ProgressBar>(R.id.editProfileProgressBar).visibility =
                if (isLoading) View.VISIBLE else View.GONE
        saveButton.visibility = if (isLoading) View.GONE else View.VISIBLE
        if (isLoading) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        // setForeground needs API 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, a translucent white foreground also dims the form while loading
            // and is reset to transparent afterwards.
            findViewById<LinearLayout>(R.id.edit_profile_contents_layout)
                    .foreground = ColorDrawable(
                ContextCompat.getColor(this,
                    if (isLoading) R.color.white_alpha else R.color.transparent)
                )
        }
    }
}
