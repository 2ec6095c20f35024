/*
 * Builds the settings screen from the settings layout. It wires each row to an action such as
 * opening a screen, a browser tab, a store page or an email chooser, and each tap also logs an
 * analytics event under the settings screen name. The units toggle writes the chosen unit to both
 * the user settings and the ride recorder. A force-MQTT switch is shown only when the service
 * locator reports an endpoint flag. Logout asks for confirmation first while a ride is being
 * recorded.
 */
package com.seltezo.esrandroid.activities

import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.analytics.Analytics
import com.seltezo.esrandroid.analytics.EventLogger
import com.seltezo.esrandroid.analytics.ScreenEvent
import com.seltezo.esrandroid.dialogs.ChangePassword
import com.seltezo.esrandroid.mqtt.MqttPreferences
import com.seltezo.esrandroid.service.ServiceLocator
import app.auth2.UserSession
import com.seltezo.prinevel.DistanceUnit
import com.seltezo.prinevel.RideRecorder
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch

/**
 * The activity is its own ToggleSwitch listener, and setupClickListeners registers it on the units
 * toggle, so onToggleSwitchChanged receives every position change.
 */
class SettingsActivity : CommonActivity(), ToggleSwitch.OnChangeListener {

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context, such
         * as an application context, without a runtime error.
         */
        fun start(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings)

        // The force-MQTT switch gets its saved state here, before setupClickListeners attaches
        // ForceMqttListener, so restoring the state does not write it back to MqttPreferences.
        bindForceMqttSwitch()
        setupClickListeners()
        bindVersionAndUnits()

        // The screen event is logged on every onCreate, so a recreated activity logs it again.
        Analytics.logEvent(ScreenEvent(), AnalyticsEvent.SettingsScreen)
    }

    /**
     * This is a stateless singleton, so each change of the switch is written straight to
     * MqttPreferences as it happens.
     */
    private object ForceMqttListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            MqttPreferences.setForceMqttEnabled(isChecked)
        }
    }

    /**
     * Opens an email chooser with a prefilled subject and body, leaving the recipient for the user
     * to fill in.
     */
    private fun sendInviteEmail() {
        val android = "RideLog Motorcycles App"
        val playStore = "https://ridelog.example/app"
        val blurb = "The RideLog app is designed specifically for motorcycle riders." +
                " Record your rides and visualize your data, explore the greatest motorcycle roads" +
                " and create unlimited ride groups. Get TELDALIA® to reassure friends and family" +
                " in the event of an emergency. We're on a mission to help you ride more!"
        // The address part of the mailto URI is empty, so only the query carries data. Subject and
        // body are URI-encoded so that spaces, newlines and the ® sign survive inside the query
        // string.
        val sendTo = "mailto:?" +
                "subject=" + Uri.encode(android) +
                "&body=" + Uri.encode("Get the RideLog® Motorcycles app \n$playStore\n\n$blurb")
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse(sendTo)
        startActivity(Intent.createChooser(intent, "Send email"))
    }

    /**
     * Opens an email chooser addressed to the feedback inbox, with device and account details
     * appended to the body.
     */
    private fun sendFeedbackEmail(aContext: Context) {
        val sendEmailTo = "feedback@ridelog.example"
        val subjectLine = "RideLog Mobile App for Android"
        // If there is no signed-in user, the string template writes "Username: null" into the
        // body.
        val userName = UserSession.getUser()?.name
        val androidVersion = Build.VERSION.RELEASE
        val phoneName = Build.MANUFACTURER
        val phoneModel = Build.MODEL
        var appVersionInfo = ""
        // If the package lookup fails, appVersionInfo stays empty and the System line ends with
        // the Android release alone.
        try {
            appVersionInfo = "\nApp Version: " + aContext.packageManager.getPackageInfo(aContext.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // The three leading newlines leave blank space above the diagnostics, where the user can
        // type a message.
        val message = "\n\n\nUsername: $userName" +
                "\nPhone: $phoneName" +
                "\nModel: $phoneModel" +
                "\nSystem: $androidVersion$appVersionInfo"

        var intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:" + Uri.encode(sendEmailTo) +
                "?subject=" + Uri.encode(subjectLine) +
                "&body=" + Uri.encode(message))

        intent = Intent.createChooser(intent, getString(R.string.intent_send_email))
        // The chooser is started through the context passed in, not through the activity itself.
        aContext.startActivity(intent)
    }

    private fun setupClickListeners() {
        // One Custom Tabs intent, tinted with the primary colour, is built here and reused by both
        // the privacy row and the terms row.
        val customTabsIntent = CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                .build()

        val layoutUploadQueue = findViewById<LinearLayout>(R.id.layout_upload_queue)
        layoutUploadQueue.setOnClickListener {
            val intent = Intent(this, UploadQueueActivity::class.java)
            startActivity(intent)
            // Each row first starts its action and then logs its tap through an EventLogger named
            // after the settings screen value.
            Analytics.logEvent(EventLogger(AnalyticsEvent.SettingsScreen.getValue()),
                    AnalyticsEvent.SETTINGS_TAP_UPLOAD_QUEUE)
        }

        val layoutChangePassword = findViewById<LinearLayout>(R.id.layout_change_password)
        layoutChangePassword.setOnClickListener {
            with (ChangePassword.newInstance()) {
                show(supportFragmentManager, "Password")
            }
            Analytics.logEvent(EventLogger(AnalyticsEvent.SettingsScreen.getValue()),
                    AnalyticsEvent.TapChangePassword)
        }

        val layoutPrivacyAndTerms = findViewById<LinearLayout>(R.id.layout_privacy_and_terms)
        layoutPrivacyAndTerms.setOnClickListener {
            customTabsIntent.launchUrl(this,
                    Uri.parse("https://ridelog.example/privacy"))
            Analytics.logEvent(EventLogger(AnalyticsEvent.SettingsScreen.getValue()),
                    AnalyticsEvent.TapPrivacy)
        }

        val layoutTerms = findViewById<LinearLayout>(R.id.layout_terms)
        layoutTerms.setOnClickListener {
            customTabsIntent.launchUrl(this,
                    Uri.parse("https://ridelog.example/terms"))
            Analytics.logEvent(EventLogger(AnalyticsEvent.SettingsScreen.getValue()),
                    AnalyticsEvent.TapTerms)
        }

        val layoutRateUs = findViewById<LinearLayout>(R.id.layout_rate_us)
        layoutRateUs.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=com.seltezo.esrandroid")
            startActivity(intent)
            Analytics.logEvent(EventLogger(AnalyticsEvent.SettingsScreen.getValue()),
                    AnalyticsEvent.TapRateUs)
        }

        val layoutGetSupport = findViewById<LinearLayout>(R.id.layout_get_support)
        layoutGetSupport.setOnClickListener {
            sendFeedbackEmail(this)
            Analytics.logEvent(EventLogger(AnalyticsEvent.SettingsScreen.getValue()),
                    AnalyticsEvent.TapGetSupport)
        }

        val layoutInviteFriends = findViewById<LinearLayout>(R.id.layout_invite_friends)
        layoutInviteFriends.setOnClickListener {
            sendInviteEmail()
            Analytics.logEvent(EventLogger(AnalyticsEvent.SettingsScreen.getValue()),
                    AnalyticsEvent.TapInviteFriends)
        }

        val buttonLogout = findViewById<Button>(R.id.btn_logout)
        buttonLogout.setOnClickListener {
            // The button is disabled at once so repeat taps cannot start a second logout or open a
            // second dialog. Only the cancel paths in showQuitDialog enable it again.
            it.isEnabled = false
            Analytics.logEvent(EventLogger(AnalyticsEvent.SettingsScreen.getValue()),
                    AnalyticsEvent.TapLogout)

            // While a ride is recording, logout waits for the user to confirm. Otherwise it logs
            // out and closes this screen straight away.
            if (RideRecorder.instance.isRecording()) {
                showQuitDialog()
            } else {
                ServiceLocator.instance.logOut()
                finish()
            }
        }

        val unitsToggleSwitch = findViewById<ToggleSwitch>(R.id.units_toggle_switch)
        unitsToggleSwitch.setOnChangeListener(this)

        val back = findViewById<ImageView>(R.id.settings_btn_back)
        back.setOnClickListener {
            finish()
        }

        val forceMqttSwitch = findViewById<SwitchCompat>(R.id.force_mqtt_switch)
        // This listener is attached only after bindForceMqttSwitch has set the initial checked
        // state, which was called earlier in onCreate.
        forceMqttSwitch.setOnCheckedChangeListener(ForceMqttListener)
    }

    /**
     * The version text reads "name (code)". For example, name 2.3.1 with code 45 shows as "2.3.1
     * (45)".
     */
    private fun bindVersionAndUnits() {
        // Version
        val versionString : String = "${ServiceLocator.instance.getVersionName()} (${ServiceLocator.instance.getVersionCode()})"
        val textViewVersion = findViewById<TextView>(R.id.textview_version)
        textViewVersion.text = versionString

        // Units
        val unitsToggleSwitch = findViewById<ToggleSwitch>(R.id.units_toggle_switch)
        // Position 1 is imperial and 0 is metric, the same mapping onToggleSwitchChanged() uses when the toggle
        // changes.
        val currentPosition = if (ServiceLocator.instance.userSettings.getUnits() == DistanceUnit.IMPERIAL) 1 else 0
        // The toggle is set to match the stored unit, so a stored IMPERIAL shows position 1.
        unitsToggleSwitch.setCheckedPosition(currentPosition)
    }

    /**
     * The endpoint flag decides whether the force-MQTT controls appear. When it is false, both the
     * switch row and the separate switch view are set to GONE.
     */
    private fun bindForceMqttSwitch() {
        val buildIsStaffVersion = ServiceLocator.instance.hasEndpointFlag()
        findViewById<LinearLayout>(R.id.force_mqtt_switch_layout).visibility = if (buildIsStaffVersion) View.VISIBLE else View.GONE

        if (buildIsStaffVersion) {
            // The saved preference is read into the switch only when the switch is visible.
            findViewById<SwitchCompat>(R.id.force_mqtt_switch).isChecked = MqttPreferences.isForceMqttEnabled()
        }

        // This separate view follows the same flag, checked again here, so it is visible or gone
        // together with the switch row.
        findViewById<View>(R.id.force_mqtt_switch_view).visibility = if(ServiceLocator.instance.hasEndpointFlag()) View.VISIBLE else View.GONE
    }

    private object DoNothingListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, i: Int) {}
    }

    /**
     * On confirmation, recording is stopped before the logout runs. This listener does not finish
     * the activity, and the logout button stays disabled.
     */
    private object QuitConfirmListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
            RideRecorder.instance.stopRecording()
            ServiceLocator.instance.logOut()
        }
    }

    /**
     * Both the Cancel button and a dismissal of the dialog (back press or a tap outside it) enable
     * the logout button again, so the user can retry. OK goes to QuitConfirmListener.
     */
    private fun showQuitDialog() {
        val alertDialog = AlertDialog.Builder(this)

        alertDialog.setTitle(R.string.common_dialog_are_you_sure_title)
        alertDialog.setMessage(R.string.setting_dialog_quit_app_message)

        alertDialog.setNegativeButton(R.string.common_cancel) { _, _ ->
            findViewById<Button>(R.id.btn_logout).isEnabled = true
        }
        alertDialog.setOnCancelListener {
            findViewById<Button>(R.id.btn_logout).isEnabled = true
        }
        alertDialog.setPositiveButton(R.string.common_ok, QuitConfirmListener)

        alertDialog.show()
    }

    // Called by the units toggle switch; position 0 is metric, anything else imperial.
    override fun onToggleSwitchChanged(position: Int) {
        // For example, position 1 maps to IMPERIAL.
        val units: DistanceUnit = if (position == 0) DistanceUnit.METRIC else DistanceUnit.IMPERIAL
        // Both the stored setting and the recorder are given the same unit, which keeps them in
        // step.
        ServiceLocator.instance.userSettings.setUnits(units)
        RideRecorder.instance.setUnits(units)

        Analytics.logEvent(EventLogger(AnalyticsEvent.SettingsScreen.getValue()),
                AnalyticsEvent.ChangeUnitsMeasure)
    }
}
