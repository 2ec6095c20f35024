/*
 * Lets the user name, classify and save a finished ride, or discard it. Three chip groups are
 * built from the vehicle, crash status and device location lists, and each chip's id is its list
 * position. The check listeners turn that id back into a list entry, or into a default when the id
 * is -1. Saving runs in a fixed order: the ride length check against PrineVelManager.rideSettings,
 * then the name rules, then a required vehicle. Only then does it build a SaveRideReport, hand it
 * to PrineVelManager.finishRide, track analytics and finish the activity. The view binding exists
 * only between onCreateView and onDestroyView.
 */
package com.seltezo.esrandroid.goride.views

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.EventTracker
import app.analytics.ScreenTracker
import app.analytics.logEvent
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.context.AppRegistry
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.SaveCurrentRideBinding
import javax.inject.Inject
import motorcycle.MotorcycleAnalytics
import org.json.JSONObject
import app.report.SaveRideReport
import app.contact.BikeStorageLocation
import app.contact.TeldaliaStatus
import app.contact.RideDataSummary
import app.contact.PrineVelManager
import app.future.Seconds
import app.future.getDistanceAbbr
import app.future.isMetric
import app.util.formatRideName
import app.util.roundToDecimals
import app.util.toKmOrMiles
import validators.ValidationType
import app.teldalia.vm.RidingDataViewModel
import java.util.Locale

@AndroidEntryPoint
class SaveRideFragment : Hilt_SaveRideFragment(){
    // region Public Properties

    @Inject
    lateinit var ridingDataViewModel: RidingDataViewModel

    // endregion

    // region Private Properties

    private var _binding: SaveCurrentRideBinding? = null

    /**
     * Read once when the fragment is built, and each chip's id is its position here, so the list
     * must keep its order between onViewCreated and onVehicleChecked.
     */
    private val vehicles = MotorcycleAnalytics.getVehicles()
    private val validation: AwesomeValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    /**
     * Runs every validation rule on each edit and enables the save button only when all of them
     * pass; it reads binding, so it must fire only while the view exists.
     */
    private val nameValidationWatcher: TextWatcher = object: TextWatcher {
        override fun afterTextChanged(s: Editable) {
            binding.saveButton.isEnabled = validation.validate()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
    }
    private val minNameLength: Int = 3
    private val maxNameLength: Int = 50
    /**
     * Accepts any 3 to 50 characters other than line breaks, bounds included: "Ab" fails, "Abc"
     * passes, and a 51-character name fails.
     */
    private val nameRegex = """^.{$minNameLength,$maxNameLength}$"""
    /**
     * A getter, so getString runs on each access and needs the fragment to be attached.
     */
    private val nameLengthError: String get() =
        String.format(
            getString(R.string.error_max_min_length),
            minNameLength,
            maxNameLength
        )

    private val minimumDurationSeconds = 2
    private val minimumPointCount = 2
    private val minimumDistance = 1
    /**
     * Worked through: metric gives 1 * 1000 = 1000, otherwise 1 * 1605 = 1605; isValidRide
     * compares this with rideData.distance.
     */
    private val minimumDistanceMeters: Int
        get() {
            val conversion = if (isMetric) 1000 else 1605
            return minimumDistance * conversion
        }

    /**
     * Throws if used before onCreateView or after onDestroyView, since _binding is null then.
     */
    private val binding get() = _binding!!

    /**
     * The starting values of these three fields stand when no chip is checked, and a null
     * vehicleId makes saveRide stop before building the report.
     */
    private var deviceLocation: BikeStorageLocation = BikeStorageLocation.NotShared
    private var crashStatus: TeldaliaStatus = TeldaliaStatus.NotProvided
    private var vehicleId: String? = null
    /**
     * Built anew on each access, and its order must match the chip ids given in onViewCreated,
     * because onCrashStatusChecked indexes into it.
     */
    private val crashStatuses: ArrayList<TeldaliaStatus>
        get() = arrayListOf(
            TeldaliaStatus.Crash,
            TeldaliaStatus.Normal,
        )
    /**
     * Like crashStatuses, a fresh list each time whose order must match the chip ids used by
     * onDeviceLocationChecked.
     */
    private val deviceLocations: ArrayList<BikeStorageLocation>
        get() = arrayListOf(
            BikeStorageLocation.Handlebars,
            BikeStorageLocation.ChestPocket,
            BikeStorageLocation.PantsPocket,
            BikeStorageLocation.FairingCompartment,
            BikeStorageLocation.TopBox,
            BikeStorageLocation.Other
        )

    // endregion

    // region Private Methods

    @StringRes
    private fun getDeviceLocationLabel(deviceLocation: BikeStorageLocation): Int = RideOptionLabels.getDeviceLocationLabel(deviceLocation)

    @StringRes
    private fun getRideDescriptionLabel(crashStatus: TeldaliaStatus): Int = RideOptionLabels.getCrashStatusLabel(crashStatus)

    /**
     * With the endpoint active, validity depends on route point count (at least 2), otherwise on
     * distance; for example, 999 in metric fails against 1000.
     */
    private fun isValidRide(rideData: RideDataSummary): Boolean =
        if (AppRegistry.isEndpointActive()) {
            PrineVelManager.routePoints.size >= minimumPointCount
        } else {
            rideData.distance >= minimumDistanceMeters
        }

    // endregion

    // region Life Cycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        // attachToParent is false because the fragment framework adds the returned root itself.
        _binding = SaveCurrentRideBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding stops the fragment holding a destroyed view; binding throws from
        // here on.
        _binding = null
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen event is logged each time the fragment comes back,
        // not only the first time.
        ScreenTracker().logEvent(AnalyticsEventName.ScreenSaveRide)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rideName.addTextChangedListener(nameValidationWatcher)
        binding.deleteButton.setOnClickListener { onDeleteClick(it) }

        // The chip id is set to the list index, so the group's checked id can be used directly as
        // an index into vehicles.
        vehicles.forEachIndexed { index, vehicle ->
            val chip = layoutInflater.inflate(R.layout.chip_choice, null, false) as Chip
            chip.text = vehicle.displayName
            chip.id = index
            binding.vehicleGroup.addView(chip)
        }

        // ChipGroup passes -1 here when no chip is checked, which each handler maps to its
        // default.
        binding.vehicleGroup.setOnCheckedChangeListener { chipGroup, index ->
            onVehicleChecked(chipGroup, index)
        }

        crashStatuses.forEachIndexed { index, crashStatus ->
            val chip = layoutInflater.inflate(R.layout.chip_choice, null, false) as Chip
            chip.text = getString(getRideDescriptionLabel(crashStatus))
            chip.id = index
            binding.teldaliaGroup.addView(chip)
        }

        binding.teldaliaGroup.setOnCheckedChangeListener { chipGroup, index ->
            onCrashStatusChecked(chipGroup, index)
        }

        deviceLocations.forEachIndexed { index, deviceLocation ->
            val chip = layoutInflater.inflate(R.layout.chip_choice, null, false) as Chip
            chip.text = getString(getDeviceLocationLabel(deviceLocation))
            chip.id = index
            binding.deviceLocationGroup.addView(chip)
        }

        binding.deviceLocationGroup.setOnCheckedChangeListener { chipGroup, index ->
            onDeviceLocationChecked(chipGroup, index)
        }

        // Read once to prefill name, distance and duration; the views keep their layout defaults
        // when it is null.
        val rideSettings = PrineVelManager.rideSettings

        // Two rules are added to the same layout, empty field and length regex, and validate()
        // checks both.
        validation.addValidation(
            binding.rideNameLayout,
            ValidationType.EMPTY_FIELD.type,
            getString(R.string.ride_name_not_given)
        )

        validation.addValidation(binding.rideNameLayout, nameRegex, nameLengthError)

        binding.rideName.addTextChangedListener(nameValidationWatcher)

        binding.distanceLabel.text = String.format(
            getString(R.string.save_ride_distance_label),
            getDistanceAbbr()
        )
        binding.saveButton.setOnClickListener { onSaveClick(it) }
        binding.toolbar.setNavigationOnClickListener { onNavigateUp(it) }

        // Listeners and labels are wired before this return, so the screen still works without
        // ride data; a save then shows the too-short dialog, since saveRide finds rideData null.
        if (rideSettings == null) return

        binding.rideName.setText(rideSettings.startTime.formatRideName())

        // The distance is converted with toKmOrMiles(1) and shown with one decimal in the default
        // locale, so the separator may be a comma.
        binding.distance.text = String.format(Locale.getDefault(), "%.1f", rideSettings.distance.toKmOrMiles(1))
        binding.duration.text = Seconds(rideSettings.duration).toClockString()
    }

    // endregion

    // region Event Handlers

    private fun onDeleteClick(view: View) {
        showDeleteDialog()
    }

    private fun onDeviceLocationChecked(chipGroup: ChipGroup, index: Int) {
        // Unchecking every chip resets the location to NotShared.
        deviceLocation = if (index == -1) BikeStorageLocation.NotShared else deviceLocations[index]
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSaveClick(view: View) {
        ActionEvent(AnalyticsEventName.ScreenSaveRide.amplitude)
            .logEvent(AnalyticsEventName.TapSaveRideButton)

        saveRide()
    }

    private fun onNavigateUp(view: View) {
        activity?.onBackPressed()
    }

    private fun onVehicleChecked(chipGroup: ChipGroup, index: Int) {
        // Resets the red title color that saveRide sets when no vehicle is chosen.
        binding.vehicleGroupTitle.setTextColor(resources.getColor(R.color.black))

        // -1 means no chip is checked, so no vehicle is chosen.
        vehicleId = if (index == -1) null else vehicles[index].id
    }

    private fun onCrashStatusChecked(chipGroup: ChipGroup, index: Int) {
        crashStatus = if (index == -1) TeldaliaStatus.NotProvided else crashStatuses[index]
    }

    /**
     * Each failed check returns early, before finishRide, so nothing is saved until length, name
     * and vehicle all pass.
     */
    private fun saveRide() {
        val rideData = PrineVelManager.rideSettings

        if (rideData == null || !isValidRide(rideData)) {
            // With the endpoint active, the message names minimumDurationSeconds with "seconds";
            // otherwise it names minimumDistance with the distance abbreviation.
            val errorMessage = if (AppRegistry.isEndpointActive()) {
                val units = "seconds"
                String.format(
                    getString(R.string.ride_too_short_message),
                    minimumDurationSeconds,
                    units
                )
            } else {
                String.format(
                    getString(R.string.ride_too_short_message),
                    minimumDistance,
                    getDistanceAbbr()
                )
            }
            showRideTooShortDialog(errorMessage)
            return
        }
        // validate() also shows the error text on the name layout.
        val isValid = validation.validate()

        if (!isValid) return

        // Copied into a local val so the null check smart-casts, which the mutable field would not
        // allow.
        val selectedVehicleId = vehicleId
        if (selectedVehicleId == null) {
            binding.vehicleGroupTitle.setTextColor(resources.getColor(R.color.error_red))

            Toast.makeText(requireContext(), getString(R.string.save_ride_validation_error), Toast.LENGTH_SHORT).show()

            return
        }

        val report = SaveRideReport(
            bikeId = selectedVehicleId,
            phoneLocation = deviceLocation,
            rideDescription = crashStatus
        )

        val name = binding.rideName.text.toString()
        val eventData = JSONObject()
        // Analytics take their numbers from the view model, while the length check above reads
        // PrineVelManager.rideSettings.
        eventData.put("distance", ridingDataViewModel.getDistance().value.toDouble())
        eventData.put("duration", ridingDataViewModel.getDuration().value.toDouble())
        eventData.put("ride_name", name)
        eventData.put("vehicle_id", vehicleId)
        eventData.put("crash_status", crashStatus.name)
        eventData.put("device_location", getString(getDeviceLocationLabel(deviceLocation)))
        // finishRide receives the typed name and report and returns the guid, which goes into the
        // analytics event and the detail screen argument.
        val rideGuid: String = PrineVelManager.finishRide(name, report)
        eventData.put("ride_guid", rideGuid)
        EventTracker().track(AnalyticsEventName.SaveRideSuccessful, eventData)
        PortraitFullScreenActivity.createIntent(requireContext(),
                DisplayFragment.SavedRideDetail(rideGuid)
        )

        // Closes the host activity after the save, so the user does not return to this form.
        activity?.finish()
    }

    private fun showDeleteDialog(): AlertDialog {
        // The positive button, labelled cancel, does nothing; the negative button, labelled
        // delete, discards the ride.
        return AlertDialog.Builder(requireContext())
            .setTitle(
                getString(R.string.save_ride_dialog_delete_title)
            )
            .setMessage(
                getString(R.string.save_ride_dialog_delete_message)
            )
            .setPositiveButton(
                R.string.common_cancel,
                { dialog: DialogInterface, which: Int ->
                    ignoreDialogClick(
                        dialog,
                        which
                    )
                }
            )
            .setNegativeButton(
                R.string.common_delete_label,
                { dialog: DialogInterface, which: Int ->
                    onDeleteConfirmed(
                        dialog,
                        which
                    )
                }
            )
            .show()
    }

    private fun ignoreDialogClick(dialog: DialogInterface, which: Int) {
        // Do nothing
    }

    /**
     * Stops tracking and leaves through back navigation without calling finishRide, so no report
     * is saved.
     */
    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        ActionEvent(AnalyticsEventName.ScreenSaveRide.amplitude)
            .logEvent(AnalyticsEventName.TapDiscardRideButton)
        PrineVelManager.stopLocationTracking()
        activity?.onBackPressed()
    }

    private fun showRideTooShortDialog(message: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(
                getString(R.string.ride_too_short_title)
            )
            .setMessage(
                message
            )
            .setPositiveButton(
                R.string.common_ok,
                { dialog: DialogInterface, which: Int ->
                    onRideTooShortDialogOk(
                        dialog,
                        which
                    )
                }
            )
            .show()
    }

    /**
     * The dialog only dismisses, and the user stays on the form to keep recording or discard.
     */
    private fun onRideTooShortDialogOk(dialog: DialogInterface, which: Int) {
        // Do nothing
    }

    // endregion
}
