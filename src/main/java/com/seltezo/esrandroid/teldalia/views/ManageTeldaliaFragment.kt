/*
 * Manages the emergency-contact slots and the detection test for one screen. Three contact slots
 * are filled from PrineVelManager on every resume: tapping a filled slot edits it, and tapping an
 * empty one offers a device contact or a blank contact. Picking a device contact uses permission
 * code 19 and result code 7. Starting a test passes three checks in order: contacts, location
 * tracking, then the battery-optimization exemption, which uses code 421. It then applies a chosen
 * or default test mode. Four view-model flows drive the enabled and visible state of the controls,
 * and the view binding exists only between onCreateView and onDestroyView.
 */
package com.seltezo.esrandroid.teldalia.views

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.auth2.UserSession
import app.context.AppRegistry
import app.contact.RideDetectionState
import app.contact.PrineVelManager
import app.contact.SpeedCancelTestMode
import app.contact2.EmergencyContactReader
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.TrackingViewModel
import app.databinding.ManageTeldaliaBinding as ManageCrashlightBinding
import di.getAppState
import app.ui.items.ConnectionViewModel
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.prinevel.EmergencyContact
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@AndroidEntryPoint
class ManageTeldaliaFragment : Hilt_ManageTeldaliaFragment() {

    @Inject lateinit var teldaLiaViewModel: RideViewModel
    @Inject lateinit var locationViewModel: TrackingViewModel
    /**
     * Its loading flow is read throughout this class as whether a connection exists: true hides
     * the error chip and lets the controls be enabled.
     */
    @Inject lateinit var networkConnectivityViewModel: ConnectionViewModel

    /**
     * Runs when the fragment is constructed, so AppRegistry.instance must already be usable by
     * then.
     */
    private val prefs: SharedPreferences =
        AppRegistry.instance.getPreferences("walkthrough_teldalia_setup", Context.MODE_PRIVATE)

    private val batteryChecker = AppRegistry.instance.osPermissionManager
    private val seenKey = "has_seen"
    /**
     * Non-null only from onCreateView until onDestroyView.
     */
    private var binding: ManageCrashlightBinding? = null
    /**
     * The !! throws NullPointerException if called outside the view's lifetime, for example from a
     * callback that arrives after onDestroyView.
     */
    private fun requireBinding(): ManageCrashlightBinding {
        return binding!!
    }

    /**
     * Position in testModes that the picker has selected; it is reset to 0 each time the picker
     * opens.
     */
    private var selectedTestIndex = 0
    /**
     * Caches the last state pushed to the controls and starts true, so a first call to
     * updateControlsEnabled(true) leaves the views untouched.
     */
    private var controlsEnabled = true

    /**
     * True only with a connection and a ride state of Inactive or Detecting; any other state, such
     * as SilentCrashed, makes it false.
     */
    private val hasConnectionAndIdle: Boolean
        get() = networkConnectivityViewModel.loading.value &&
                (teldaLiaViewModel.rideStateFlow.value == RideDetectionState.Inactive || teldaLiaViewModel.rideStateFlow.value == RideDetectionState.Detecting)

    /**
     * Adds one more condition: networkEnabledFlow must also be true before the test button is
     * enabled.
     */
    private val isTestReady: Boolean get() = teldaLiaViewModel.networkEnabledFlow.value && hasConnectionAndIdle

    /**
     * Slot indexes start at 1. With two contacts, index 1 maps to contacts[0] and index 2 to
     * contacts[1], while index 3 fails 2 < 2 and returns null, so that slot shows as empty.
     */
    private fun getContactAt(index: Int): EmergencyContact? {
        return when {
            contactCount > 0 && index - 1 < contactCount -> contacts[index - 1]
            else -> null
        }
    }

    /**
     * Count and list are fetched from the manager separately on every access, with nothing cached
     * here.
     */
    private val contactCount: Int get() = PrineVelManager.getEmergencyContactCount()

    private val contacts: ArrayList<EmergencyContact>
        get() {
            return PrineVelManager.getEmergencyContacts()
        }

    /**
     * Also re-fetched on every access, so the picker's click handlers read the current list rather
     * than the one it was shown with.
     */
    private val testModes: ArrayList<SpeedCancelTestMode>
        get() {
            return PrineVelManager.getTestModes()
        }

    /**
     * False until the first onResume stores true under seenKey.
     */
    private val isSetupSeen: Boolean
        get() = prefs.getBoolean(seenKey, false)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        // attachToParent is false because the fragment machinery adds the returned root to the
        // container itself.
        binding = ManageCrashlightBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding().toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        observeFlows()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; the collectors in observeFlows are tied
        // to viewLifecycleOwner and stop with it.
        binding = null
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Code 7 comes from pickContact and code 421 from the battery-settings request; other
        // codes are ignored.
        when (requestCode) {
            7 -> {
                // A null intent, as when the picker returns without a choice, does nothing.
                intent?.let { contactIntent ->
                    val contact = EmergencyContactReader(requireActivity(), contactIntent).toEmergencyContact()
                    PortraitFullScreenActivity.createIntent(
                        requireContext(),
                        DisplayFragment.CreateAddressContact(contact)
                    )
                }
            }

            421 -> {
                // The exemption is checked again after settings returns, and the test resumes only
                // if it was granted.
                if (batteryChecker.isBatteryOptimizationIgnored()) {
                    runTeldaliaTest()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first grant result is checked, and a denial does nothing. Code 19 comes from
        // showContactTypeDialog's READ_CONTACTS request.
        if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED)
            when (requestCode) {
                19 -> pickContact()
                421 -> runTeldaliaTest()
            }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()

        // Forces portrait on every resume, which is why the orientation lint warning is
        // suppressed.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        requireBinding().clConfigurator.refreshClActive()

        ScreenTracker().track(AnalyticsEventName.ScreenManageTeldalia)

        // The banner is set only when every link of this chain is non-null; otherwise it keeps
        // whatever configuration it already had.
        AppRegistry.instance.sponsorshipLoader.sponsorship?.manage?.banner?.let {
            requireBinding().pageBanner.bannerConfig = it
        }

        requireBinding().phoneNumberView.onPhoneNumberUpdated = PhoneNumberFormatter
        // Slots are re-read on every resume, so contacts added or edited on other screens show up
        // when the user returns.
        requireBinding().contact1.contact = getContactAt(1)
        requireBinding().contact1.setOnClickListener { showContactDialog(1) }
        requireBinding().contact2.contact = getContactAt(2)
        requireBinding().contact2.setOnClickListener { showContactDialog(2) }
        requireBinding().contact3.contact = getContactAt(3)
        requireBinding().contact3.setOnClickListener { showContactDialog(3) }

        // Setting the listener again on each resume replaces the previous one, so taps are never
        // handled twice.
        requireBinding().startTest.setOnClickListener {
            ActionEvent(AnalyticsEventName.ScreenManageTeldalia.amplitude)
                .track(AnalyticsEventName.ActionTapCLTest)
            runTeldaliaTest()
        }
        requireBinding().teldaliaSetupWalkthrough.setOnClickListener {
            ActionEvent(AnalyticsEventName.ScreenManageTeldalia.amplitude)
                .track(AnalyticsEventName.ActionTapTeldaliaWalkthroughName)
            startTeldaliaSetup()
        }
        requireBinding().silentCrashed.root.setOnClickListener {
            ActionEvent(AnalyticsEventName.ScreenGoRide.amplitude)
                .track(AnalyticsEventName.ActionTapSilentCrashed)
            getAppState().triggerSilentCrash()
        }

        // The flag is stored before the walkthrough is launched, so it is offered automatically
        // only once for this preferences file.
        if (!isSetupSeen) {
            prefs.edit().putBoolean(seenKey, true).apply()
            startTeldaliaSetup()
        }
    }

    private fun startTeldaliaSetup() {
        PortraitFullScreenActivity.createIntent(
            requireContext(),
            DisplayFragment.TeldaliaSetup
        )
    }

    /**
     * A filled slot is edited by its id converted to Int; an empty slot asks what kind of contact
     * to add.
     */
    private fun showContactDialog(index: Int) {
        val contact = getContactAt(index)

        if (contact != null) {
            PortraitFullScreenActivity.createIntent(
                requireContext(),
                DisplayFragment.EditContact(contact.id.toInt())
            )
        } else {
            showContactTypeDialog()
        }
    }

    private fun pickContact() {
        // The chosen contact's URI comes back in onActivityResult under code 7.
        val i = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        startActivityForResult(i, 7)
    }

    /**
     * The dialog can't be cancelled, so OK is the only way out. OK asks the system settings to
     * exempt this package, and the result returns under code 421.
     */
    private fun showIgnoreBatteryDialog(): androidx.appcompat.app.AlertDialog {
        val builder = androidx.appcompat.app.AlertDialog.Builder(requireContext())

        builder.setTitle(R.string.ignore_battery_title)
        builder.setMessage(R.string.ignore_battery_message)
        builder.setPositiveButton(R.string.common_ok) { _, _ ->
            val i = Intent().apply {
                action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                data = Uri.parse("package:${requireActivity().packageName}")
            }

            startActivityForResult(i, 421)
        }
        builder.setCancelable(false)
        builder.create()

        return builder.show()
    }

    /**
     * The positive button adds a device contact: it requests READ_CONTACTS (code 19) if the
     * permission is missing, otherwise it opens the picker. The negative button adds a blank
     * contact.
     */
    private fun showContactTypeDialog(): AlertDialog {
        val builder = AlertDialog.Builder(activity)

        with(builder) {
            setTitle(R.string.teldalia_choose_contact_type_dialog_msg)
            setPositiveButton(R.string.teldalia_choose_contact_type_dialog_existing_btn) { dialog, _ ->
                dialog.dismiss()
                if (!AppRegistry.instance.osPermissionManager.hasContactsPermission())
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_CONTACTS),
                        19
                    )
                else
                    pickContact()
            }
            setNegativeButton(R.string.teldalia_choose_contact) { dialog, _ ->
                dialog.dismiss()
                PortraitFullScreenActivity.createIntent(
                    requireContext(),
                    DisplayFragment.CreateBlankContact
                )
            }
        }

        return builder.show()
    }

    /**
     * The checks run in order and the first failure stops the test. For example, with zero
     * contacts and tracking off, only the empty-contacts toast appears.
     */
    private fun runTeldaliaTest() {
        when {
            contactCount <= 0 -> Toast.makeText(
                activity,
                R.string.toast_blank_cl_contacts,
                Toast.LENGTH_SHORT
            ).show()

            !locationViewModel.isTrackingFlow().value -> Toast.makeText(
                activity,
                R.string.toast_cl_no_location,
                Toast.LENGTH_SHORT
            ).show()

            !batteryChecker.isBatteryOptimizationIgnored() -> showIgnoreBatteryDialog()

            else -> {
                // The picker is shown only when the endpoint is active and there are at least two
                // modes; otherwise the confirmation applies DefaultMode.
                if (AppRegistry.instance.isEndpointActive() && testModes.size > 1) {
                    showTestModePicker()
                } else {
                    showTestConfirmation()
                }
            }
        }
    }

    private fun showTestModePicker() {
        val modes = testModes
        selectedTestIndex = 0
        // Item 0 is preselected to match the reset of selectedTestIndex. Each tap stores the index
        // and shows that mode's description.
        val items = modes.map { it.testName as CharSequence }.toTypedArray()
        AlertDialog.Builder(context)
            .setTitle("Select Test Mode")
            .setSingleChoiceItems(items, 0) { _, which ->
                selectedTestIndex = which
                val description = testModes[which].testDescription
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show()
            }
            .setPositiveButton("Test") { _, _ ->
                val mode = testModes[selectedTestIndex]
                applyTestMode(mode)
            }
            .setNegativeButton(R.string.common_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun showTestConfirmation() {
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.test_teldalia_confirmation_title)
            .setMessage(R.string.test_teldalia_confirmation_body)
            .setPositiveButton(R.string.common_ok) { _, _ -> applyTestMode(SpeedCancelTestMode.DefaultMode) }
            .setNegativeButton(R.string.common_cancel) { _, _ -> }
            .create()
        // An outside touch can't dismiss it, but back can. Cancelling does nothing.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        dialog.show()
    }

    private fun applyTestMode(mode: SpeedCancelTestMode) {
        // Setting the mode on the manager is the only action this screen takes to start a test.
        PrineVelManager.setTestMode(mode)
    }

    /**
     * Each collector waits while the view is below STARTED and ends with the view lifecycle.
     */
    private fun observeFlows() {
        // Test button and phone number enabled state
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The button reads isTestReady, which combines all three sources and not just the
            // emitted value. The phone field is editable only while the network flag is false.
            teldaLiaViewModel.networkEnabledFlow.collect { enabled ->
                requireBinding().startTest.isEnabled = isTestReady
                requireBinding().phoneNumberView.isEnabled = !enabled
            }
        }

        // Silent crash visibility
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The silent-crash card shows only in SilentCrashed; each state change also recomputes
            // whether the other controls are enabled.
            teldaLiaViewModel.rideStateFlow.collect { state ->
                requireBinding().silentCrashed.root.visibility = if (state == RideDetectionState.SilentCrashed) View.VISIBLE else View.GONE
                updateControlsEnabled(hasConnectionAndIdle)
                requireBinding().startTest.isEnabled = isTestReady
            }
        }

        // Silent mode countdown
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The title is rebuilt on every tick, using remainingTime rather than the emitted
            // value. A null becomes 0, and toSeconds truncates, so 12500 ms shows as 12.
            teldaLiaViewModel.elapsedTimeFlow.collect { timeInMillis ->
                requireBinding().silentCrashed.silentCrashedTitle.text = requireContext().getString(
                    when (teldaLiaViewModel.isRecording()) {
                        true -> R.string.teldalia_silent_mode_test
                        false -> R.string.teldalia_silent_mode
                    },
                    TimeUnit.MILLISECONDS.toSeconds(teldaLiaViewModel.remainingTime() ?: 0L)
                )
            }
        }

        // Network error visibility + phone number enabled state
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            networkConnectivityViewModel.loading.collect { hasConnection ->
                requireBinding().errorChip.root.visibility = if (hasConnection) View.GONE else View.VISIBLE
                updateControlsEnabled(hasConnectionAndIdle)
                requireBinding().startTest.isEnabled = isTestReady
                // Uses the same rule as the networkEnabledFlow collector plus the connection
                // check, so whichever flow emits last leaves the field in a consistent state.
                requireBinding().phoneNumberView.isEnabled = hasConnection && !teldaLiaViewModel.networkEnabledFlow.value
            }
        }
    }

    private fun updateControlsEnabled(enabled: Boolean) {
        // Returns early when nothing changed. startTest and phoneNumberView are not included here;
        // the collectors set those directly.
        if (controlsEnabled == enabled) return
        controlsEnabled = enabled
        requireBinding().pageBanner.isEnabled = enabled
        requireBinding().clConfigurator.isEnabled = enabled
        requireBinding().contact1.isEnabled = enabled
        requireBinding().contact2.isEnabled = enabled
        requireBinding().contact3.isEnabled = enabled
        requireBinding().teldaliaSetupWalkthrough.isEnabled = enabled
    }

    companion object
}

/**
 * Keeps only the digits and prefixes a plus, so "12 34-56" is stored as "+123456" and "+44 (20)"
 * as "+4420".
 */
private object PhoneNumberFormatter : (String) -> Unit {
    override fun invoke(number: String) {
        UserSession.instance.updatePhoneNumber("+${number.filter { it.isDigit() }}")
    }
}
