/*
 * A bottom-sheet settings screen for map display, upload network, units, MQTT and account actions.
 * onCreateView inflates and keeps the binding. onResume reads each stored value from
 * AppRegistry.userSettings, the bookmark manager, GalraNorDomain and MqttManager, sets the
 * switches and chip groups, and then attaches their listeners, so on the first resume the seeding
 * does not fire any handler. Each handler writes the new value back to its store, sends an
 * analytics event with screenName, and calls an update helper that redraws the row and records the
 * value in a private field. Unit and map-type changes also go to the optional
 * SettingsChangedListener. Link rows log an event and then open an activity, a browser, or a mail
 * composer.
 */
package com.seltezo.esrandroid.core.views

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.res.ResourcesCompat
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.auth2.UserSession
import app.context.AppRegistry
import app.contact.DistanceUnit
import app.contact.PrineVelManager
import app.teldalia.vm.RidingDataViewModel
import app.databinding.BottomSheetSettingsBinding
import app.device.MapType
import app.dalritec.GalraNorDomain
import app.mqtt.MqttManager
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.google.android.material.chip.ChipGroup
import com.google.android.material.color.MaterialColors
import org.json.JSONObject
import javax.inject.Inject

class SettingsBottomDialogFragment : Hilt_SettingsBottomDialogFragment() {
    /**
     * Set in onCreateView and read through requireBinding, so any view access before inflation
     * throws.
     */
    private var binding: BottomSheetSettingsBinding? = null

    @Inject
    lateinit var ridingDataViewModel: RidingDataViewModel

    /**
     * This field and the three after it hold the last state drawn by the matching update helper.
     */
    private var showMapPins = false
    private var showGroupPins = false
    private var goRideAlwaysOn = false
    private var cellularUpload = false
    /**
     * Set through setOnClose and run by closeSheet just before the sheet is dismissed.
     */
    private var onClose: (() -> Unit)? = null
    private var settingsChangedListener: SettingsChangedListener? = null
    /**
     * The bookmark manager. Its isSignedIn value seeds the map-markers switch, and setVisible
     * receives each toggle.
     */
    private val pinSettings = AppRegistry.bookmarkManager
    /**
     * Passed as the screen label to every ActionEvent sent from this sheet.
     */
    private val screenName = AnalyticsEventName.SettingsScreen.amplitude
    /**
     * Stays METRIC until updateUnitsExplanation overwrites it with the unit shown.
     */
    private var units = DistanceUnit.METRIC

    /**
     * Records the unit and shows the explanation string for it. Both onResume and onUnitsChecked
     * call this, so the text always follows the selected chip.
     */
    private fun updateUnitsExplanation(unit: DistanceUnit) {
        this.units = unit
        this.requireBinding().unitsChoiceExplanation.text = getString(
            when (unit) {
                DistanceUnit.METRIC -> R.string.units_metric_explanation
                DistanceUnit.IMPERIAL -> R.string.units_imperial_explanation
            }
        )
    }

    /**
     * When on, the icon is tinted with the active colour and the cellular drawable is shown. When
     * off, it gets the inactive tint and the Wi-Fi drawable.
     */
    private fun updateCellularIcon(on: Boolean) {
        this.cellularUpload = on
        val button = requireBinding().cellularUploadIcon
        button.setColorFilter(activeColor(on))
        button.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                when (on) {
                    true -> R.drawable.ic_baseline_signal_cellular_alt_24
                    false -> R.drawable.ic_baseline_signal_wifi_4_bar_24
                },
                activity?.theme
            )
        )
    }

    /**
     * Only the positive button acts, through onQuitConfirmed. Cancel leaves the session as it is.
     */
    private fun showQuitDialog() = AlertDialog.Builder(requireContext())
        .apply {
            setTitle(R.string.common_are_you_sure)
            setMessage(R.string.setting_dialog_quit_app_message)
            setNegativeButton(R.string.common_cancel) { di, which ->
                onQuitCancelled(
                    di,
                    which
                )
            }
            setPositiveButton(R.string.common_ok) { di, which -> onQuitConfirmed(di, which) }
        }
        .also { it.show() }

    private fun onQuitCancelled(dialogInterface: DialogInterface, i: Int) {

    }

    /**
     * Location tracking is stopped before the session is signed out.
     */
    private fun onQuitConfirmed(dialogInterface: DialogInterface, i: Int) {
        PrineVelManager.stopLocationTracking()
        AppRegistry.signOut()
    }

    /**
     * The onClose callback runs before dismiss. onGetSupportClicked calls dismiss directly, so
     * onClose does not run on that path.
     */
    private fun closeSheet() {
        onClose?.invoke()
        dismiss()
    }

    /**
     * Resolves colorPrimary or colorPrimaryInactive from the current theme. If the theme lacks the
     * attribute, the result falls back to white.
     */
    private fun activeColor(active: Boolean) = when (active) {
        true -> MaterialColors.getColor(
            requireContext(),
            R.attr.colorPrimary,
            Color.WHITE
        )
        false -> MaterialColors.getColor(
            requireContext(),
            R.attr.colorPrimaryInactive,
            Color.WHITE
        )
    }

    /**
     * Throws NullPointerException when called before onCreateView has stored the binding.
     */
    private fun requireBinding() = binding!!

    /**
     * Inflates without attaching to the container, keeps the binding, and returns its root view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = BottomSheetSettingsBinding
        .inflate(inflater, container, false)
        .also { this.binding = it }
        .root

    /**
     * Runs on every resume, so values changed elsewhere while the sheet was paused are read again.
     */
    override fun onResume() {
        super.onResume()

        ScreenTracker().sendEvent(AnalyticsEventName.SettingsScreen)

        requireBinding().mapMarkersSwitch.isChecked = pinSettings.isSignedIn
        updateMapPinsIcon(pinSettings.isSignedIn)
        requireBinding().mapMarkersSwitch
            .setOnCheckedChangeListener { button, on -> onMapPinsToggled(button, on) }

        requireBinding().showGroupSwitch.isChecked = GalraNorDomain.isVisible
        updateGroupIcon(GalraNorDomain.isVisible)
        requireBinding().showGroupSwitch
            .setOnCheckedChangeListener { button, on -> onGroupPinsToggled(button, on) }

        val registry = AppRegistry
        requireBinding().screenActiveSwitch.isChecked = registry.userSettings.isMapRemainActive()
        updateAlwaysOnIcon(registry.userSettings.isMapRemainActive())
        requireBinding().screenActiveSwitch
            .setOnCheckedChangeListener { button, on -> onAlwaysOnToggled(button, on) }

        requireBinding().cellularUploadSwitch.isChecked = registry.userSettings.isAllNetworkEnabled()
        updateCellularIcon(registry.userSettings.isAllNetworkEnabled())
        requireBinding().cellularUploadSwitch
            .setOnCheckedChangeListener { button, on -> onCellularToggled(button, on) }

        // chipIdFor maps the stored MapType to its chip, e.g. Terrain checks terrain_choice.
        val mapType = registry.userSettings.getMapType()
        requireBinding().mapTypeChoice.check(mapType.chipIdFor())
        requireBinding().mapTypeChoice
            .setOnCheckedStateChangeListener { chipGroup, list -> onMapTypeChecked(chipGroup, list) }

        // The chip is chosen first and then mapped back to a unit. For example, a stored IMPERIAL
        // gives imperial_choice, and that gives the IMPERIAL explanation.
        val chipId = if (registry.userSettings.getUnits() == DistanceUnit.METRIC) {
            R.id.metric_choice
        } else {
            R.id.imperial_choice
        }
        updateUnitsExplanation(
            if (chipId == R.id.metric_choice) {
                DistanceUnit.METRIC
            } else {
                DistanceUnit.IMPERIAL
            }
        )
        requireBinding().unitsChoice.check(chipId)
        requireBinding().unitsChoice.setOnCheckedStateChangeListener { chipGroup, list ->
            onUnitsChecked(
                chipGroup,
                list
            )
        }

        requireBinding().changePasswordGroup
            .setOnClickListener { view -> onChangePasswordClicked(view) }

        requireBinding().privacyTermsGroup.setOnClickListener { view -> onPrivacyClicked(view) }

        requireBinding().rateUsGroup.setOnClickListener { view -> onRateUsClicked(view) }

        requireBinding().storeGroup.setOnClickListener { view -> onStoreClicked(view) }

        requireBinding().whatsnewGroup.setOnClickListener { view -> onWhatsNewClicked(view) }

        requireBinding().supportGroup.setOnClickListener { view -> onGetSupportClicked(view) }

        requireBinding().helpGroup.setOnClickListener { view -> onHelpClicked(view) }

        requireBinding().inviteGroup.setOnClickListener { view -> onInviteFriendsClicked(view) }

        // Shows the version name followed by the numeric version code in parentheses.
        requireBinding().versionValue.text = String.format(
            "%s (%d)",
            registry.getVersionName(),
            registry.getVersionCode()
        )

        requireBinding().logoutGroup.setOnClickListener { view -> onLogoutClicked(view) }

        requireBinding().closeButton.setOnClickListener { view -> onCloseClicked(view) }

        // The country-code row is hidden each time, whatever the settings hold.
        requireBinding().countryCodeTitle.visibility = View.GONE
        requireBinding().countryCodeSpinner.visibility = View.GONE

        // The MQTT row appears only while the endpoint is active. A checked switch means MQTT is
        // force-disabled, not enabled.
        if (!registry.isEndpointActive()) {
            requireBinding().mqttTitle.visibility = View.GONE
            requireBinding().mqttSwitch.visibility = View.GONE
        } else {
            requireBinding().mqttSwitch.visibility = View.VISIBLE
            requireBinding().mqttSwitch.isChecked = MqttManager.isForceDisabled()
            requireBinding().mqttSwitch.setOnCheckedChangeListener { btn, on ->
                onMqttToggled(
                    btn,
                    on
                )
            }
        }
    }

    /**
     * on=true force-disables MQTT, and on=false lifts the force-disable.
     */
    private fun onMqttToggled(switchCompat: CompoundButton, on: Boolean) {
        MqttManager.setForceDisabled(on)
    }

    fun setOnClose(action: (() -> Unit)?) {
        this.onClose = action
    }

    fun setOnSettingsChangedListener(settingsChangedListener: SettingsChangedListener?) {
        this.settingsChangedListener = settingsChangedListener
    }

    /**
     * Both callbacks fire after the new value has been saved to userSettings.
     */
    interface SettingsChangedListener {
        fun onUnitsChanged(unitsFormat: DistanceUnit)

        fun onMapTypeChanged(mapType: MapType)
    }

    /**
     * Saves the keep-screen-active choice, logs enable or disable, then redraws the icon.
     */
    private fun onAlwaysOnToggled(switchCompat: CompoundButton, on: Boolean) {
        AppRegistry.userSettings.setMapRemainActive(on)

        when (on) {
            true -> ActionEvent(screenName).sendEvent(AnalyticsEventName.EnableGoRideAlwaysOn)
            false -> ActionEvent(screenName).sendEvent(AnalyticsEventName.DisableGoRideAlwaysOn)
        }

        updateAlwaysOnIcon(on)
    }

    /**
     * Saves whether uploads may use any network, logs the change, then switches between the
     * cellular and Wi-Fi icon.
     */
    private fun onCellularToggled(switchCompat: CompoundButton, on: Boolean) {
        AppRegistry.userSettings.setAllNetworkEnabled(on)

        when (on) {
            true -> ActionEvent(screenName).sendEvent(AnalyticsEventName.EnableCellularUpload)
            false -> ActionEvent(screenName).sendEvent(AnalyticsEventName.DisableCellularUpload)
        }

        updateCellularIcon(on)
    }

    /**
     * Only the first checked chip counts. An empty list or an unknown id falls back to
     * MapType.Default. The choice is saved, logged with its analyticsName, then passed to the
     * listener.
     */
    private fun onMapTypeChecked(chipGroup: ChipGroup, chips: List<Int>) {
        val mapType = when (chips.firstOrNull()) {
            R.id.default_choice -> MapType.Default
            R.id.terrain_choice -> MapType.Terrain
            R.id.satellite_choice -> MapType.Satellite
            else -> MapType.Default
        }

        AppRegistry.userSettings.setMapType(mapType)

        ActionEvent(screenName).trackEvent(
            AnalyticsEventName.MapTypeChanged, JSONObject().apply {
                put("map_type", mapType.analyticsName)
            }
        )

        settingsChangedListener?.onMapTypeChanged(mapType)
    }

    /**
     * Any first chip other than metric_choice, including none, maps to IMPERIAL. The explanation
     * updates first, then analytics, storage and the listener in that order.
     */
    private fun onUnitsChecked(chipGroup: ChipGroup, chips: List<Int>) {
        val units = when (chips.firstOrNull()) {
            R.id.metric_choice -> DistanceUnit.METRIC
            else -> DistanceUnit.IMPERIAL
        }.also { updateUnitsExplanation(it) }

        ActionEvent(screenName).trackEvent(
            AnalyticsEventName.ChangeUnitsMeasure,
            JSONObject().apply {
                put("units", units.value)
            }
        )

        AppRegistry.userSettings.setUnits(units)
        settingsChangedListener?.onUnitsChanged(units)
    }

    /**
     * Logs the tap, then hands DisplayFragment.ChangePassword to
     * PortraitFullScreenActivity.createIntent.
     */
    private fun onChangePasswordClicked(view: View) {
        ActionEvent(screenName).sendEvent(AnalyticsEventName.TapChangePassword)

        PortraitFullScreenActivity.createIntent(
            requireContext(),
            DisplayFragment.ChangePassword
        )
    }

    /**
     * The inverse of the mapping in onMapTypeChecked. The when is exhaustive over the three
     * MapType values.
     */
    private fun MapType.chipIdFor() = when (this) {
        MapType.Default -> R.id.default_choice
        MapType.Terrain -> R.id.terrain_choice
        MapType.Satellite -> R.id.satellite_choice
    }

    /**
     * The body opens with blank lines, followed by the user's first name, device maker and model,
     * Android release and app version, all indented with tabs.
     */
    private fun supportEmail() = Email(
        subjectLine = "MotoTrail Mobile App for Android",
        bodyText = "\n\t\t\t\n\t\t\t\n\t\t\t\n\t\t\tUsername: ${UserSession.instance.getUserFirstName()}" +
            "\n\t\t\tPhone Make: ${Build.MANUFACTURER}" +
            "\n\t\t\tPhone Model: ${Build.MODEL}" +
            "\n\t\t\tAndroid System: ${Build.VERSION.RELEASE}" +
            "\n\t\t\tApp Version: ${AppRegistry.getVersionName()} \n\t\t",
        email = "feedback@mototrail.example"
    )

    /**
     * Logs show or hide, passes the choice to the bookmark manager, then redraws the icon and
     * explanation.
     */
    private fun onMapPinsToggled(switchCompat: CompoundButton, on: Boolean) {
        when (on) {
            true -> ActionEvent(screenName).sendEvent(AnalyticsEventName.ShowMapPins)
            false -> ActionEvent(screenName).sendEvent(AnalyticsEventName.HideMapPins)
        }

        pinSettings.setVisible(on)

        updateMapPinsIcon(on)
    }

    private fun onPrivacyClicked(v: View) {
        ActionEvent(screenName).sendEvent(AnalyticsEventName.ActionShowPrivacyAndTerms)

        PortraitFullScreenActivity.createIntent(
            requireContext(),
            DisplayFragment.PrivacySettings
        )
    }

    /**
     * Opens a market URI through a plain VIEW intent.
     */
    private fun onRateUsClicked(v: View) {
        ActionEvent(screenName).sendEvent(AnalyticsEventName.TapRateUs)

        startActivity(
            Intent("android.intent.action.VIEW")
                .apply { data = Uri.parse("market://details?id=YOUR_APPLICATION_ID") })
    }

    /**
     * The store address comes from a string resource, so it can change without code edits.
     */
    private fun onStoreClicked(v: View) {
        ActionEvent(screenName).sendEvent(AnalyticsEventName.TapEsrStore)

        startActivity(
            Intent(Intent.ACTION_VIEW)
                .apply { data = Uri.parse(getString(R.string.esr_store_url)) }
        )
    }

    private fun onWhatsNewClicked(v: View) {
        ActionEvent(screenName).sendEvent(AnalyticsEventName.TapWhatsNew)

        PortraitFullScreenActivity.createIntent(
            requireContext(),
            DisplayFragment.WhatsNew
        )
    }

    /**
     * Dismisses the sheet, logs the tap, then starts a SENDTO mail intent built from supportEmail.
     */
    private fun onGetSupportClicked(v: View) {
        dismiss()
        ActionEvent(screenName).sendEvent(AnalyticsEventName.TapGetSupport)

        requireActivity().startActivity(
            Intent(Intent.ACTION_SENDTO).apply { data = supportEmail().toUri() }
        )
    }

    /**
     * Opens the help page inside WebViewActivity rather than an external browser.
     */
    private fun onHelpClicked(v: View) {
        ActionEvent(screenName).sendEvent(AnalyticsEventName.TapHelp)

        WebViewActivity.launch(requireContext(), "https://mototrail.example/support")
    }

    /**
     * inviteEmail has no recipient, so the mailto URI carries only a subject and body.
     */
    private fun onInviteFriendsClicked(v: View) {
        ActionEvent(screenName).sendEvent(AnalyticsEventName.TapInviteFriends)

        requireActivity().startActivity(Intent(Intent.ACTION_SENDTO).apply { data = inviteEmail().toUri() })
    }

    /**
     * Stores group visibility in GalraNorDomain first, then logs and redraws the row.
     */
    private fun onGroupPinsToggled(switchCompat: CompoundButton, showPins: Boolean) {
        GalraNorDomain.setVisible(showPins)

        when (showPins) {
            true -> ActionEvent(screenName).sendEvent(AnalyticsEventName.ShowGroupPins)
            false -> ActionEvent(screenName).sendEvent(AnalyticsEventName.HideGroupPins)
        }

        updateGroupIcon(showPins)
    }

    /**
     * Both branches close the sheet. Only the inactive-ride branch signs out at once. The other
     * leaves sign-out to the dialog's OK button.
     */
    private fun onLogoutClicked(v: View) {
        ActionEvent(screenName).sendEvent(AnalyticsEventName.TapLogout)

        // While a ride is active, ask for confirmation before signing out
        if (ridingDataViewModel.isRideActive()) {
            closeSheet()
            showQuitDialog()
        } else {
            AppRegistry.signOut()
            closeSheet()
        }
    }

    private fun onCloseClicked(v: View) {
        closeSheet()
    }

    /**
     * Built with no email address, so buildMailtoUri takes the recipient-less branch.
     */
    private fun inviteEmail() = Email(
        subjectLine = "MotoTrail Motorcycles App",
        bodyText = "Get the MotoTrail\u00ae Motorcycles app \n\t\t\t\n\t\t\thttps://invite.mototrail.example/app" +
            "\n\t\t\n\t\tThe MotoTrail app is designed specifically for motorcycle riders." +
            "\n\t\t\n\t\tRecord your rides and visualize your data, explore the greatest motorcycle roads and create unlimited ride groups. Get TELDALIA\u00ae to reassure friends and family in the event of an emergency" +
            "\n\t\t\n\t\tWe're on a mission to help you ride more!\n\t\t"
    )

    /**
     * Sets the tint, the on or off group drawable and the explanation text from the same flag, so
     * the three always agree.
     */
    private fun updateGroupIcon(show: Boolean) {
        this.showGroupPins = show
        requireBinding().showGroupIcon.setColorFilter(activeColor(show))
        requireBinding().showGroupIcon.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                when (show) {
                    true -> R.drawable.ic_esr_group
                    false -> R.drawable.ic_esr_group_off
                },
                activity?.theme
            )
        )
        requireBinding().showGroupExplanation.text = getString(
            if (show) {
                R.string.show_group_members_explanation
            } else {
                R.string.hide_group_members_explanation
            }
        )
    }

    /**
     * Same pattern as updateGroupIcon, but for the map-markers row, with location and location-off
     * drawables.
     */
    private fun updateMapPinsIcon(show: Boolean) {
        this.showMapPins = show
        requireBinding().mapMarkersIcon
            .setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    when (show) {
                        true -> R.drawable.ic_location
                        false -> R.drawable.ic_location_off
                    },
                    activity?.theme
                )
            )

        requireBinding().mapMarkersIcon.setColorFilter(activeColor(show))
        requireBinding().mapMarkersExplanation.text =
            getString(
                if (show) {
                    R.string.show_map_markers_explanation
                } else {
                    R.string.hide_map_markers_explanation
                }
            )
    }

    /**
     * Tints and swaps the phone drawable for the keep-screen-active row. Unlike the other rows,
     * this one has no explanation text.
     */
    private fun updateAlwaysOnIcon(on: Boolean) {
        this.goRideAlwaysOn = on

        requireBinding().screenActiveIcon.setColorFilter(activeColor(on))

        requireBinding().screenActiveIcon.setImageDrawable(ResourcesCompat.getDrawable(resources,
            when (on) {
                true -> R.drawable.ic_baseline_phone_android_24
                false -> R.drawable.ic_baseline_mobile_off_24
            },
            activity?.theme
        ))
    }

    /**
     * Holds a mail draft and turns it into a mailto Uri. Each part is passed through Uri.encode,
     * so spaces, newlines and ampersands in the body do not break the query. For example, a space
     * becomes %20.
     */
    private data class Email(
        private val subjectLine: String,
        private val bodyText: String,
        private val email: String? = null
    ) {
        /**
         * Read by buildMailtoUri only when email is neither null nor empty.
         */
        val encodedEmail: String
            get() = Uri.encode(email)

        val encodedSubject: String
            get() = Uri.encode(subjectLine)

        val encodedBody: String
            get() = Uri.encode(bodyText)

        /**
         * With a recipient, the result is mailto:recipient?subject=...&body=... and without one it
         * is mailto:?subject=...&body=... The subject and body come after the recipient in both
         * cases.
         */
        private fun buildMailtoUri(): String {
            return StringBuilder()
                .also {
                    if (!this.email.isNullOrEmpty()) {
                        it.append("mailto:")
                        it.append(encodedEmail)
                        it.append("?subject=")
                    } else {
                        it.append("mailto:?subject=")
                    }
                    it.append(encodedSubject)
                    it.append("&body=")
                    it.append(encodedBody)
                }
                .toString()
        }

        fun toUri(): Uri = Uri.parse(buildMailtoUri())
    }
}
