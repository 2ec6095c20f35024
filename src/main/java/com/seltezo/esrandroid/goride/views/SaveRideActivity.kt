/*
 * Lets the user name, classify and then save or discard the ride the ride recorder is currently
 * holding open. onCreate binds the views, fills in the name, distance and duration from the
 * current ride, and then wires the listeners and three tag selectors for vehicle, phone location
 * and crash status. Tapping save checks the name and the vehicle choice. readSelections then turns
 * the selected adapter indexes into a vehicle id and enum values, and saveRide stores the open
 * ride and opens its detail screen. The delete dialog discards the open ride instead.
 */
package com.seltezo.esrandroid.goride.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.context.AppRegistry
import app.future.Seconds
import app.future.getDistanceAbbr
import app.report.SaveRideReport
import app.util.formatRideName
import app.util.toKmOrMiles
import com.seltezo.esrandroid.analytics.value
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.analytics.Analytics
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.analytics.EventLogger
import com.seltezo.esrandroid.analytics.PropertiesEventLogger
import com.seltezo.esrandroid.analytics.ScreenEvent
import com.seltezo.esrandroid.motorcycle.data.dto.VehicleDTO
import com.seltezo.esrandroid.savedrides.views.RideDetailActivity
import com.seltezo.esrandroid.ui.flexbox.FlexboxSelectorAdapter
import com.seltezo.esrandroid.ui.flexbox.TagSelectorView
import com.seltezo.prinevel.CrashStatus
import com.seltezo.prinevel.DeviceLocation
import com.seltezo.prinevel.RideRecorder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import motorcycle.MotorcycleAnalytics
import org.json.JSONObject

class SaveRideActivity : CommonActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
         * Activity, such as a service or the application context.
         */
        fun start(context: Context) {
            val intent = Intent(context, SaveRideActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    // Form Data
    private var deviceLocation = DeviceLocation.values().first()
    /**
     * Stays empty until readSelections copies the chosen vehicle's id here, so saveRide must run
     * after readSelections.
     */
    private var vehicleId: String = ""
    /**
     * Used when the crash selector has nothing selected; readSelections overwrites it on every
     * save.
     */
    private var crashStatus: CrashStatus = CrashStatus.NotProvided

    // Flex Box Adapters
    private val noSelectionId = -1
    /**
     * Read once when the activity is constructed. setupRideTypeSelector builds the adapter items
     * from this list in the same order, so an adapter index can be used directly as an index into
     * this list.
     */
    private var vehicles: List<VehicleDTO> = MotorcycleAnalytics.getVehicles()

    // Lateinit Views
    private lateinit var savedRideName: EditText
    private lateinit var savedRideDurationTV: TextView
    private lateinit var savedRideDistanceTV: TextView
    private lateinit var savedRideDistanceLableTV: TextView
    private lateinit var savedRideBtn: TextView
    private lateinit var deleteRideBtn: ImageButton
    private lateinit var backBtn: ImageButton
    private lateinit var rideNameClear: ImageButton

    private lateinit var rideTypeSelector: TagSelectorView
    /**
     * Set to single selection in setupRideTypeSelector. Its selectedItem equals noSelectionId (-1)
     * until the user picks a vehicle.
     */
    private val rideTypeAdapter: FlexboxSelectorAdapter = FlexboxSelectorAdapter()

    private lateinit var phoneLocationSelector: TagSelectorView
    private val deviceLocationAdapter = FlexboxSelectorAdapter()

    private lateinit var crashSelector: TagSelectorView
    private val crashAdapter = FlexboxSelectorAdapter()

    /**
     * Both bounds are inclusive in isNameLengthValid.
     */
    private val MIN_NAME_LENGTH = 3
    private val MAX_NAME_LENGTH = 50

    /**
     * Counts characters of the raw string, with no trimming. For example, "ab" (2) fails, "abc"
     * (3) and a 50-character name pass, and 51 characters fail.
     */
    private fun isNameLengthValid(rideName: String): Boolean {
        val nameLength = rideName.length
        return !(MIN_NAME_LENGTH > nameLength || MAX_NAME_LENGTH < nameLength)
    }

    /**
     * Leaves Crashlytics breadcrumbs first, so a later failure report shows the recorder state and
     * whether an open ride existed at the moment of the tap.
     */
    private fun saveRide(rideName: String) {
        FirebaseCrashlytics.getInstance().log("saveRide Clicked");
        FirebaseCrashlytics.getInstance().log("saveRide ridename: {$rideName}");
        FirebaseCrashlytics.getInstance().log("saveRide rrm state: ${RideRecorder.instance.currentState()}");
        FirebaseCrashlytics.getInstance().log("saveRide has openride in table: ${RideRecorder.instance.hasOpenRide()}");

        var properties = JSONObject()
        // Distance and duration come from the recorder's current ride and are null when no ride is
        // open.
        properties.put("distance", RideRecorder.instance.currentRide()?.distance)
        properties.put("duration", RideRecorder.instance.currentRide()?.duration)
        properties.put("ride_name", rideName)
        properties.put("vehicle_id", vehicleId)
        properties.put("crash_status", crashStatus.name)
        // Records the localized label text, not the enum name, so the value depends on the device
        // language.
        properties.put("device_location", getString(RideOptionLabels.getDeviceLocationLabel(deviceLocation)))

        try {
            val rideDto = SaveRideReport(
                    bikeId = vehicleId,
                    phoneLocation = deviceLocation,
                    rideDescription = crashStatus
            )
            // The returned guid is used both in the analytics properties and as the navigation
            // target for the detail screen.
            val guid = RideRecorder.instance.saveOpenRide(rideName, rideDto)

            properties.put("ride_guid", guid)

            PropertiesEventLogger().logEvent(AnalyticsEvent.SaveRideSuccessful, properties);
            // Navigate to saved ride detail
            RideDetailActivity.start(this, guid)
            // Finishing removes the form from the back stack, so the user cannot return to it for
            // a ride that is already saved.
            finish()

        } catch (ex: NullPointerException) {
            // Only NullPointerException is caught here; any other exception from saveOpenRide
            // propagates. On this path the activity stays open with its form intact and shows a
            // toast.
            FirebaseCrashlytics.getInstance().log("saveRide NPE thrown");
            FirebaseCrashlytics.getInstance().log("saveRide has openride in table: ${RideRecorder.instance.hasOpenRide()}");

            FirebaseCrashlytics.getInstance().recordException(ex);
            properties.put("exception", ex.localizedMessage)
            PropertiesEventLogger().logEvent(AnalyticsEvent.SAVE_RIDE_FAILED, properties)
            Toast.makeText(this, R.string.save_ride_exception_toast, Toast.LENGTH_LONG).show()
        }
    }

    // Setup Function to Bind UI Listeners
    private fun setupListeners() {
        // Cancel  button
        backBtn.setOnClickListener {
            finish()
        }

        // Delete button
        deleteRideBtn.setOnClickListener {
            showDeleteDialog()
        }

        // Name clear button
        rideNameClear.setOnClickListener {
            savedRideName.text.clear()
        }

        savedRideBtn.setOnClickListener {
            // The empty check runs before the length check, so an empty field gets its own message
            // instead of the min/max one.
            if (TextUtils.isEmpty(savedRideName.text)) {
                savedRideName.error = this.resources.getString(R.string.ride_name_not_given)
                return@setOnClickListener
            }
            val rideName = savedRideName.text.toString()
            if (!isNameLengthValid(rideName)) {
                savedRideName.error = String.format(this.resources.getString(R.string.error_max_min_length), MIN_NAME_LENGTH, MAX_NAME_LENGTH)
                return@setOnClickListener
            }

            // A vehicle is the only required selection; phone location and crash status fall back
            // to defaults in readSelections.
            if (rideTypeAdapter.selectedItem == noSelectionId) {
                showValidationDialog()
                return@setOnClickListener
            }

            // Only reached after every validation above passes, so the tap event is logged only
            // for saves that are attempted.
            Analytics.track(
                EventLogger(AnalyticsEvent.ScreenSaveRide.value),
                AnalyticsEvent.TAP_SAVE_RIDE_BUTTON
            )

            // Must come before saveRide, which reads vehicleId, deviceLocation and crashStatus
            // from the fields set here.
            readSelections()
            saveRide(savedRideName.text.toString())
        }

        // Ride Name Listener
        savedRideName.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Update ride name visibility of clear button
                rideNameClear.visibility = if (s.isEmpty()) View.INVISIBLE else View.VISIBLE
                // Shows the length error live while typing, including for an empty field, since
                // length 0 is below the minimum.
                if (!isNameLengthValid(s.toString())) {
                    savedRideName.error = String.format(this@SaveRideActivity.resources.getString(R.string.error_max_min_length), MIN_NAME_LENGTH, MAX_NAME_LENGTH)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun readSelections() {
        // Identify selected Vehile
        vehicleId = vehicles[rideTypeAdapter.selectedItem].id

        // Location selector
        deviceLocation = if (deviceLocationAdapter.selectedItem != noSelectionId) {
            // The index refers to the list built by getDeviceLocationOptions, the same list
            // setupDeviceLocationSelector turned into labels, so both must keep the same order.
            getDeviceLocationOptions()[deviceLocationAdapter.selectedItem]
        } else {
            // NotShared is not one of the offered options; it marks that the user left this choice
            // empty.
            DeviceLocation.NotShared
        }

        // Describe this ride adapter
        crashStatus = if (crashAdapter.selectedItem != noSelectionId) {
            // Uses the same index-to-list mapping as the location selector, here over
            // getCrashOptions.
            getCrashOptions()[crashAdapter.selectedItem]
        } else {
            CrashStatus.NotProvided
        }
    }

    private fun bindViews() {
        savedRideName = findViewById(R.id.save_ride_name)
        savedRideDurationTV = findViewById(R.id.save_ride_duration)
        savedRideDistanceTV = findViewById(R.id.save_ride_distance)
        savedRideBtn = findViewById(R.id.saveRideBtn)
        deleteRideBtn = findViewById(R.id.deleteRideButton)
        backBtn = findViewById<ImageButton>(R.id.saveRideBackBtn)
        rideNameClear = findViewById(R.id.rideNameClearBtn)
        savedRideDistanceLableTV = findViewById(R.id.save_ride_distance_label)
        rideTypeSelector = findViewById(R.id.saved_ride_bike_recylerview)
        crashSelector = findViewById(R.id.saved_ride_describe_recylerview)
        phoneLocationSelector = findViewById(R.id.saved_ride_device_recylerview)

        // Each text below is null when no ride is open, leaving those fields blank.
        val ride = RideRecorder.instance.currentRide()

        // Wraps the ride's duration in Seconds to produce a clock-style string.
        val durationText = ride?.let { Seconds(it.duration).toClockString() }
        val distanceText = ride?.distance?.toKmOrMiles(1)?.toString()
        // Prefills a name from the ride's start time. The user may keep it, but it still has to
        // pass the save-time length checks.
        savedRideName.setText(ride?.startTime?.formatRideName())
        savedRideDistanceTV.text = distanceText
        // Fills the label template with the lowercase distance abbreviation returned by
        // getDistanceAbbr.
        savedRideDistanceLableTV.text = java.lang.String.format(getString(R.string.save_ride_distance_label), getDistanceAbbr().lowercase())
        savedRideDurationTV.text = durationText

        // The trash icon is drawn from an icon font through the app's font manager, not from a
        // drawable resource.
        val icon = AppRegistry.instance.fontManager.createIconDrawable(R.string.ic_trash_can, R.color.black, 0)
        deleteRideBtn.setImageDrawable(icon)
    }

    private fun setupRideTypeSelector() {
        val vehicleNicknames = vehicles.map {
            it.displayName
        }

        rideTypeAdapter.setItems(vehicleNicknames)
        rideTypeSelector.setupComponentList(rideTypeAdapter)
        rideTypeAdapter.setSingleSelection(true)
        // Only changes the button's look. Saving without a vehicle is still blocked by the check
        // in the save listener.
        rideTypeAdapter.setOnItemSelected {
            updateSaveButtonStyle(rideTypeAdapter.selectedItem)
        }
    }

    private fun setupCrashSelector() {
        val crashStatusList = getCrashOptions().map {
            getString(RideOptionLabels.getCrashStatusLabel(it))
        }

        // Item positions follow getCrashOptions, which readSelections relies on when it maps the
        // selected index back to a CrashStatus.
        crashAdapter.setItems(crashStatusList)
        crashSelector.setupComponentList(crashAdapter)
    }

    private fun setupDeviceLocationSelector() {
        val deviceLocationList = getDeviceLocationOptions().map {
            getString(RideOptionLabels.getDeviceLocationLabel(it))
        }

        deviceLocationAdapter.setItems(deviceLocationList)
        phoneLocationSelector.setupComponentList(deviceLocationAdapter)
    }

    private fun showDeleteDialog() {
        // Cancel sits on the positive button and Delete on the negative one; only Delete discards
        // the open ride and closes the screen.
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.save_ride_dialog_delete_title))
                .setMessage(getString(R.string.save_ride_dialog_delete_message))
                .setPositiveButton(R.string.common_cancel) { _, _ -> }
                .setNegativeButton(R.string.common_delete_label) { dialog, id ->
                    RideRecorder.instance.discardOpenRide()

                    Analytics.track(
                        EventLogger(AnalyticsEvent.ScreenSaveRide.value),
                        AnalyticsEvent.TapDiscardRideButton
                    )

                    // The ride is discarded before the screen closes, so the recorder no longer
                    // holds it when this activity finishes.
                    finish()
                }
                .show()
    }

    private fun showValidationDialog() {
        AlertDialog.Builder(this)
            .setTitle(this.resources.getString(R.string.save_ride_validation_error_title))
            .setMessage(this.resources.getString(R.string.save_ride_validation_error))
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .show()
    }

    /**
     * id is the selected adapter index. Grey means nothing is selected and blue means a vehicle is
     * chosen.
     */
    private fun updateSaveButtonStyle(id: Int) {
        if (id == noSelectionId) {
            this.savedRideBtn.setBackgroundResource(R.drawable.rounded_grey_background_bike)
        } else {
            savedRideBtn.setBackgroundResource(R.drawable.rounded_blue_background_bike)
        }
    }

    /**
     * The order of this list fixes the index mapping shared by the selector labels and
     * readSelections.
     */
    private fun getDeviceLocationOptions(): ArrayList<DeviceLocation> {
        return arrayListOf(
                DeviceLocation.Handlebars,
                DeviceLocation.ChestPocket,
                DeviceLocation.PantsPocket,
                DeviceLocation.FairingCompartment,
                DeviceLocation.TopBox,
                DeviceLocation.Other
        )
    }

    /**
     * Only two statuses are offered; NotProvided is used only when nothing is selected.
     */
    private fun getCrashOptions(): ArrayList<CrashStatus> {
        return arrayListOf(
                CrashStatus.Crash,
                CrashStatus.Normal
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindViews looks up any view.
        setContentView(R.layout.activity_save_ride)

        Analytics.track(
            ScreenEvent(),
            AnalyticsEvent.ScreenSaveRide
        )

        this.isInternetRequired = false

        // bindViews has to run before the listener and selector setup because those use the
        // lateinit views it assigns.
        bindViews()
        this.setupListeners()
        this.setupDeviceLocationSelector()
        this.setupRideTypeSelector()
        this.setupCrashSelector()
    }
}
