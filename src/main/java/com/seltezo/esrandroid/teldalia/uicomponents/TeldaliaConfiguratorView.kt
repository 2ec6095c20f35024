/*
 * A custom view that lets the user switch the Teldalia feature on or off and choose a sensitivity
 * mode, with one chip per mode returned by PrineVelManager. Tapping the switch runs a chain of
 * checks: turning it off goes straight to a confirmation dialog, while turning it on first
 * requires an emergency contact and a phone number, and may then need a provider consent dialog.
 * Whatever path is taken, the switch and status label end up mirroring
 * teldaLiaViewModel.networkEnabledFlow. Chip ids are indexes into the Sensitivity list, so the
 * chips and the checked-change listener rely on that list keeping the same order.
 */
package com.seltezo.esrandroid.teldalia.uicomponents

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.view.children
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.auth2.UserSession
import app.contact.PrineVelManager
import app.teldalia.model.SensitivityLevel
import app.teldalia.vm.FnocViewModel
import app.teldalia.vm.RideViewModel
import app.databinding.ComponentTeldaliaConfiguratorBinding
import com.seltezo.esrandroid.R
import com.google.android.material.chip.Chip
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@AndroidEntryPoint
class TeldaliaConfiguratorView : Hilt_TeldaliaConfiguratorView {

    /**
     * Starts from canEnableCL, so the contact count and the phone number are read while the object
     * is being constructed.
     */
    private var clActive = canEnableCL
    private lateinit var binding: ComponentTeldaliaConfiguratorBinding
    private lateinit var inflater: LayoutInflater
    private var selectedSensitivity: SensitivityLevel? = null

    @Inject
    lateinit var teldaLiaViewModel: RideViewModel

    @Inject
    lateinit var fnocProviderViewModel: FnocViewModel

    /**
     * Rebuilt on every read, so each tracked event carries the provider id that is current at that
     * moment.
     */
    private val analyticsProperties get(): JSONObject = JSONObject().apply {
        put("fnoc_provider_id", fnocProviderViewModel.providerFlow().value.id)
    }

    /**
     * Enabling requires at least one emergency contact and a non-empty phone number; both are
     * queried again on every read.
     */
    private val canEnableCL: Boolean get() = getContactCount > 0 && hasValidPhoneNumber

    private val getContactCount: Int get() = PrineVelManager.getEmergencyContactCount()

    private val hasValidPhoneNumber: Boolean get() = !UserSession.phoneNumber.isNullOrEmpty()

    /**
     * Re-fetched on every access. setupChips and the chip listener both index into it, so they
     * depend on the order staying stable.
     */
    private val Sensitivity: List<SensitivityLevel> get() = PrineVelManager.getAvailableModes()

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int,
    ) : super(context, attrs, defStyle) {
        // setupChips reads the injected view models, so they must already be set when the
        // constructor body runs.
        inflateLayout(context)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }
    constructor(context: Context): super(context) {
        inflateLayout(context)
    }

    private fun syncFnocProvider() {
        // The provider check runs on the IO dispatcher, and the switch is refreshed on Main
        // because views may only be touched from the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            fnocProviderViewModel.isProviderSupported(fnocProviderViewModel.providerFlow().value.id)
            withContext(Dispatchers.Main) {
                setClActive(teldaLiaViewModel.networkEnabledFlow.value)
            }
        }

    }

    private fun describeMode(mode: SensitivityLevel): String {

        return when (mode) {
            SensitivityLevel.High -> context.getString(R.string.cl_mode_high_description)
            SensitivityLevel.Medium -> context.getString(R.string.cl_mode_medium_description)
            SensitivityLevel.Low -> context.getString(R.string.cl_mode_low_description)
            // Qa has no string resource, so the literal text is shown.
            SensitivityLevel.Qa -> "Set to Qa"
        }

    }

    private fun localizedModeName(mode: SensitivityLevel): String {
        return when (mode) {
            SensitivityLevel.High -> context.getString(R.string.cl_mode_high)
            SensitivityLevel.Medium -> context.getString(R.string.cl_mode_medium)
            SensitivityLevel.Low -> context.getString(R.string.cl_mode_low)
            SensitivityLevel.Qa -> "Qa"
        }
    }

    private fun inflateLayout(context: Context) {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the layout becomes this view's children. setupChips needs
        // binding.chipGroup to exist.
        binding = ComponentTeldaliaConfiguratorBinding.inflate(inflater, this, true)
        setupChips()

    }

    private fun setupChips() {
        Sensitivity.forEachIndexed { index, mode ->
            val chip = inflater.inflate(R.layout.chip_choice, null, false) as Chip
            chip.text = localizedModeName(mode)
            // The id doubles as the position in Sensitivity. For example, with modes [Low, Medium,
            // High], checking the chip with id 2 selects High.
            chip.id = index
            chip.isCheckedIconVisible = false
            binding.chipGroup.addView(chip)
        }
        // This runs before the checked-change listener is attached, so restoring the stored mode
        // does not call setRecordingMode again.
        setSelectedSensitivity(teldaLiaViewModel.accuracyModeFlow().value)
        setClActive(teldaLiaViewModel.networkEnabledFlow.value)
        binding.clOnOff.setOnClickListener {
            // By the time this click listener runs, the switch has already toggled, so isChecked
            // holds the requested new state.
            val analyticsProperty = if (binding.clOnOff.isChecked) {
                AnalyticsEventName.ActionTapEnableTeldalia
            } else {
                AnalyticsEventName.ActionTapDisableTeldalia
            }
            ActionEvent(AnalyticsEventName.ScreenManageTeldalia.amplitude).track(
                analyticsProperty,
                analyticsProperties
            )
            if (!binding.clOnOff.isChecked){
                // Disabling never requires an emergency contact, a phone number or a provider
                showStatusChangeDialog(binding.clOnOff.isChecked)
                return@setOnClickListener
            }

            // Only enabling reaches this point. The switch is flipped back, and the event records
            // which requirement is missing: with contacts present, only the phone number can be
            // absent.
            if (!canEnableCL) {
                showMissingContactToast()
                binding.clOnOff.isChecked = false
                val alertEvent = if(getContactCount > 0) AnalyticsEventName.CLAlertDialogAddPhone else AnalyticsEventName.CLAlertDialogAddPhoneEmergencyContact
                ActionEvent(AnalyticsEventName.ScreenManageTeldalia.amplitude).track(alertEvent)
                return@setOnClickListener
            }

            // Once a provider name is known, no consent is needed and the user only confirms the
            // change.
            if (fnocProviderViewModel.providerNameFlow().value != null) {
                showStatusChangeDialog(binding.clOnOff.isChecked)
                return@setOnClickListener
            }
            if (fnocProviderViewModel.hasUnresolvedProvider()) {
                showFnocConsentDialog()
            } else {
                showStatusChangeDialog(binding.clOnOff.isChecked)
            }
        }
        binding.chipGroup.setOnCheckedChangeListener { _, checkedId ->
            val newChoice = Sensitivity[checkedId]
            setSelectedSensitivity(newChoice)
            PrineVelManager.setRecordingMode(newChoice)
        }
    }


    /**
     * The parameter is the requested state, and it picks the title, message and button text. The
     * dialog has no negative button and cannot be dismissed, so the user must confirm.
     */
    private fun showStatusChangeDialog(clActive: Boolean) {
        val statusChangeTitle = if (clActive) R.string.teldalia_status_changed_on_title else R.string.teldalia_status_off_title
        val statusChangeMessage = if (clActive) R.string.teldalia_status_changed_on_message  else R.string.teldalia_status_changed_off_message
        val affirmativeMessage  =  if (clActive) R.string.teldalia_status_changed_on_agree  else R.string.teldalia_status_changed_off_know

        val dialog = AlertDialog.Builder(context)
            .setTitle(statusChangeTitle)
            .setMessage(statusChangeMessage)
            .setPositiveButton(affirmativeMessage){_,_ ->
                if(clActive){
                    syncFnocProvider()
                }
                else{
                    fnocProviderViewModel.disableNotifications()
                }
                // After enabling or disabling, the switch is re-read from the flow rather than
                // trusting the requested state.
                setClActive(teldaLiaViewModel.networkEnabledFlow.value)
            }
            .setCancelable(false)
            .create()

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun showMissingContactToast() {
        // Case 1: User has no phone number and no emergency contact
        val msgId = if (!hasValidPhoneNumber && getContactCount == 0) {
            R.string.error_add_phone_emergency_contact
            // Case 2: User has a phone number, but no emergency contact
        } else if (hasValidPhoneNumber && getContactCount == 0) {
            R.string.error_add_emergency_contact
            // Case 3: User has an emergency contact but no phone number
        } else if (!hasValidPhoneNumber && getContactCount > 0) {
            R.string.error_add_phone_number
        } else {
            // With both requirements met no toast is shown; the only caller reaches this method
            // when at least one requirement is missing.
            return // Should be unreachable
        }
        Toast.makeText(context, context.getString(msgId), Toast.LENGTH_LONG).show()
    }


    private fun showFnocConsentDialog() {
        // If the provider has no terms, setClActive(false) resets the switch to the flow value and
        // the method returns without a dialog.
        val termsOfService = fnocProviderViewModel.providerFlow().value.termsOfService
            ?: return setClActive(false)

        val dialog = AlertDialog.Builder(context)
            .setTitle(termsOfService.title)
            .setMessage(termsOfService.body)
            .setPositiveButton(R.string.common_agree) { _, _ ->
                ActionEvent(AnalyticsEventName.ScreenManageTeldalia.amplitude)
                    .track(AnalyticsEventName.ActionTapFNOCTermsAgree, analyticsProperties)
                syncFnocProvider()
            }
            .setNegativeButton(R.string.common_disagree) { _, _ ->
                ActionEvent(AnalyticsEventName.ScreenManageTeldalia.amplitude)
                    .track(AnalyticsEventName.ActionTapFNOCTermsDisagree, analyticsProperties)
                // Declining leaves the switch showing whatever networkEnabledFlow holds.
                setClActive(false)
            }
            .create()

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Lets callers outside this view resync the switch and label with the view model.
     */
    fun refreshClActive() {
        setClActive(teldaLiaViewModel.networkEnabledFlow.value)
    }

    /**
     * The argument is only stored in the field. The checked state and the label both come from
     * networkEnabledFlow, so passing false does not force the switch off while the flow is true.
     */
    private fun setClActive(clActive: Boolean) {
        this.clActive = clActive
        binding.clOnOff.isChecked = teldaLiaViewModel.networkEnabledFlow.value
        binding.clStatus.text = if(teldaLiaViewModel.networkEnabledFlow.value)
            context.getString(R.string.cl_status_active)
        else
            context.getString(R.string.cl_status_inactive)
    }

    private fun setSelectedSensitivity(sensitivityLevel: SensitivityLevel?) {
        // Qa is never offered to the user, so it is shown as High
        val newSelectedLevel = if (sensitivityLevel == SensitivityLevel.Qa) SensitivityLevel.High else sensitivityLevel
        // Example: with available modes [Low, High] and a stored Medium, indexOf returns -1, so
        // the High chip at index 1 is checked.
        val currentModeIdx = Sensitivity.indexOf(newSelectedLevel).let { index ->

            if (index > -1) {
                index
            } else {
                // Fall back to High when the level is not among the available modes
                Sensitivity.indexOf(SensitivityLevel.High)
            }
        }
        // The stored level and the description keep the requested level even when a different chip
        // is checked by the fallback. A null level checks the High chip and leaves the description
        // empty.
        selectedSensitivity = newSelectedLevel
        (binding.chipGroup.getChildAt(currentModeIdx) as Chip).isChecked = true
        binding.clSensitivityDescription.text = newSelectedLevel?.let { describeMode(it) }
    }

    override fun setEnabled(enabled: Boolean) {
        // Besides this view, the switch and every chip are enabled or disabled, so the user can
        // neither toggle nor pick a mode while it is off.
        super.setEnabled(enabled)
        binding.clOnOff.isEnabled = enabled
        binding.chipGroup.children.forEach { it.isEnabled = enabled }
    }

}
