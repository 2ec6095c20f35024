/*
 * Runs the ride recording screen, which shows distance and duration. A record button starts,
 * pauses and resumes recording through PrineVelManager, and an end button saves the ride or
 * rejects it as too short. observeRideState collects three ridingDataViewModel flows into setters
 * that cache each value in a field and post the view update to the UI thread. recordingStatus
 * decides what toggleRecording does, and duration decides whether finishRide saves. onCreate binds
 * listeners before starting collection, and onResume either resumes tracking or pushes the current
 * status to the button.
 */
package com.seltezo.esrandroid.myspin.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.myspin.components.MySpinNavigationBar
import app.config2.RemoteConfigManager
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.MyspinRideRecordingBinding
import app.future.Seconds
import app.future.getDistanceAbbr
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.contact.RecordingState
import app.contact.PrineVelManager
import app.report.SaveRideReport
import app.context.AppRegistry
import app.util.formatRideName
import app.util.toKmOrMiles
import app.teldalia.vm.FnocViewModel
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.SensorDataViewModel

@AndroidEntryPoint
class MySpinPrineVelActivity : Hilt_MySpinPrineVelActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context.
         */
        fun start(context: Context) {
            val intent = Intent(context, MySpinPrineVelActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val tag = MySpinPrineVelActivity::class.java.simpleName

    private lateinit var binding: MyspinRideRecordingBinding

    @Inject
    lateinit var teldaLiaViewModel: RideViewModel

    @Inject
    lateinit var ridingDataViewModel: RidingDataViewModel

    @Inject
    lateinit var sensorDataViewModel: SensorDataViewModel

    @Inject
    lateinit var fnocProviderViewModel: FnocViewModel

    /**
     * Last value from distanceFlow, reset to 0.0 when a ride is saved.
     */
    private var distance:Double = 0.0
    /**
     * Last value from durationFlow; finishRide compares it with the endpoint's
     * minimumRideDuration.
     */
    private var duration:Double = 0.0
    /**
     * Starts as Stopped, which toggleRecording treats like any state other than Recording or
     * Paused: as a fresh start.
     */
    private var recordingStatus = RecordingState.Stopped


    /**
     * Must run on the UI thread, which showInternetErrorMessage arranges; it shows the common
     * alert and also a separate dismissable warning dialog.
     */
    private fun showNoInternetDialogOnUi() {
        // Show common alert
        showCommonAlert(getString(R.string.toast_not_internet_connection))

        // Set up no internet alert
        val dialog = AlertDialog.Builder(this, R.style.DarkAlertDialogTheme)
            .setMessage(R.string.goride_no_internet_warning)     // message
            .setNeutralButton(                  // button
                R.string.myspin_ride_saved_short_dialog_dismiss_button_label
            ) { dialog, which ->
                onNoInternetDismissed(
                    dialog, which
                )
            }
            .create()                           // create
        addDialog(dialog)

        // Show alert
        dialog.show()
    }

    private fun onNoInternetDismissed(dialog:DialogInterface, which:Int) {
    }

    private fun showRideSavedDialog() {
        // Posts the dialog work to the UI thread; the other show-dialog wrappers below follow the
        // same pattern.
        runOnUiThread { showRideSavedDialogOnUi() }
    }

    private fun showRideSavedDialogOnUi() {
        // Set up ride saved alert
        val dialog = AlertDialog.Builder(this, R.style.DarkAlertDialogTheme)
            .setTitle(getString(R.string.myspin_ride_saved_dialog_title))            // title
            .setMessage(getString(R.string.myspin_ride_saved_short_dialog_message))     // message
            .setNeutralButton(                  // button
                getString(R.string.myspin_ride_saved_short_dialog_dismiss_button_label)
            ) { dialog, which -> onRideSavedDismissed(dialog, which) }
            .create()                           // create
        addDialog(dialog)

        // Show alert
        dialog.show()
    }

    private fun onRideSavedDismissed(dialog:DialogInterface, which:Int) {
    }

    private fun showRideTooShortDialog() {
        runOnUiThread { showRideTooShortDialogOnUi() }
    }

    /**
     * The negative button discards by stopping location tracking and the positive one resumes it;
     * both handlers ignore their dialog arguments.
     */
    private fun showRideTooShortDialogOnUi() {
        // Set up ride too short alert
        val dialog = AlertDialog.Builder(this, R.style.DarkAlertDialogTheme)
            .setTitle(
                getString(R.string.myspin_ride_too_short_dialog_title)
            )           // title
            .setMessage(
                getString(R.string.myspin_ride_too_short_dialog_message)
            )    // message
            .setNegativeButton(                 // discard button
                getString(R.string.myspin_ride_too_short_dialog_discard_button_label)
            ) { dialog, which -> discardRide(dialog, which) }
            .setPositiveButton(                 // resume button
                getString(R.string.myspin_ride_too_short_dialog_resume_button_label)
            ) { dialog, which -> resumeRide(dialog, which) }
            .create()                           // create
        addDialog(dialog)

        // Show alert
        dialog.show()
    }

    private fun discardRide(dialog: DialogInterface, which: Int) {
        PrineVelManager.stopLocationTracking()
    }

    private fun resumeRide(dialog: DialogInterface, which: Int) {
        PrineVelManager.startLocationTracking()
    }

    private fun updateDistanceText(distanceMiles:Double) {
        binding.distanceValueTv.text = distanceMiles.toKmOrMiles(1).toString()
        binding.distanceUnitsTv.text = getDistanceAbbr()
    }

    private fun updateDurationText(duration: Double) {
        binding.durationTv.text = Seconds(duration).toClockString()
    }

    /**
     * Makes the container visible again, undoing hideStartingView, so the screen reappears on the
     * first status update.
     */
    private fun updateRecordButton(status: RecordingState) {
        binding.myspinRecordingContainer.visibility = View.VISIBLE
        binding.recordButton.visibility = View.VISIBLE
        // The end button shows only while Paused, so a ride must be paused before it can be
        // finished.
        binding.endRideButton.visibility =
            when (status == RecordingState.Paused) {
                true -> {
                    View.VISIBLE
                }
                false -> {
                    View.INVISIBLE
                }
            }
        // Recording offers pause and Paused offers resume; every other state, including Stopped
        // and Saved, offers start.
        binding.recordButton.text =
            when (status) {
                RecordingState.Recording -> getString(R.string.myspin_record_button_pause_label)
                RecordingState.Paused -> getString(R.string.myspin_record_button_resume_label)
                else -> getString(R.string.myspin_record_button_start_label)
            }
    }

    private fun observeRideState() {
        // collect suspends until its flow ends, so each flow needs its own launch to be observed
        // at the same time; lifecycleScope cancels all three when the activity is destroyed.
        lifecycleScope.launch {
            ridingDataViewModel.recordingStatusFlow().collect() { state ->
                setRecordingStatus(state)
                // On Saved, the saved dialog appears and the cached and displayed distance and
                // duration reset to zero for the next ride.
                if (state == RecordingState.Saved) {
                    showRideSavedDialog()
                    setDistance(0.0)
                    setDuration(0.0)
                }
            }
        }

        lifecycleScope.launch {
            ridingDataViewModel.distanceFlow().collect() { distanceMiles ->
                setDistance(distanceMiles)
            }
        }

        lifecycleScope.launch {
            ridingDataViewModel.durationFlow().collect() { duration ->
                setDuration(duration)
            }
        }
    }

    /**
     * GPS is checked first; the emergency contact count is checked only when GPS is enabled, and a
     * count of zero or less shows its dialog. When both checks pass, nothing happens.
     */
    private fun checkClBeforeStart() {
        //Check CL requirements

        //Show a dialog if CL is not enabled
        if (!teldaLiaViewModel.gpsEnabledFlow.value) {
            showGetClDialog()
        } else if (PrineVelManager.getEmergencyContactCount() <= 0) {//Show a message if the emergency contact has not been set
            showClNotSetDialog()
        }
    }

    private fun finishRide() {
        // The comparison is strict: with a minimum of 60 and a duration of exactly 60, the ride
        // counts as too short and the discard-or-resume dialog appears.
        if (duration > AppRegistry.getEndpoint().minimumRideDuration) {
            // Save the recording
            val reportModel = SaveRideReport(
                bikeId = "BB5523D3-5673-450F-9041-598DEDC9FCAE"
            )
            // The ride is named from the current time in milliseconds and saved with the report
            // built above.
            PrineVelManager.finishRide(
                System.currentTimeMillis().formatRideName(),
                reportModel
            )
        } else {
            showRideTooShortDialog()
        }
    }

    private fun setupNavigationBar() {
        // Only the first option does anything, closing this screen, though onResume hides that
        // entry and makes it non-focusable.
        binding.myspinRecordingNavigationBar.setOnOptionClickedListener(object : MySpinNavigationBar.OptionClickListener{
            override fun onFirstContainerClick() {}
            override fun onFirstClick() { finish() }
            override fun onSecondClick() {}
            override fun onThirdClick() {}
            override fun onForthClick() {}
        })
    }

    private fun bindClickListeners() {

        setupNavigationBar()

        binding.recordButton.setOnClickListener {
            toggleRecording()
        }

        binding.endRideButton.setOnClickListener {
            finishRide()

        }

        binding.teldaliaIcon.setOnClickListener {
            checkClBeforeStart()
        }

        setFocusedView(binding.recordButton)
    }

    /**
     * Hidden until updateRecordButton runs, which sets the container visible again.
     */
    private fun hideStartingView() {
        binding.myspinRecordingContainer.visibility = View.INVISIBLE
    }


    private fun onClNotSetDismissed(dialog:DialogInterface, which:Int) {
    }


    /**
     * Only calls the manager; recordingStatus itself changes when a new state arrives through
     * setRecordingStatus. Errors from the start and resume calls are logged and shown as a common
     * alert, while the pause call is not wrapped.
     */
    private fun toggleRecording() {
        // Errors while starting tracking are logged and shown to the user
        when (recordingStatus) {
            // Recording ------------> Paused
            RecordingState.Recording -> {
                PrineVelManager.pauseRecording()
            }

            // Paused ------------> Recording
            RecordingState.Paused -> {
                try {
                    PrineVelManager.startLocationTracking()
                } catch (ex: Exception) {
                    Log.e(tag, "Failed to resume tracking", ex)
                    showCommonAlert(ex.localizedMessage ?: ex.toString())
                }
            }

            // Start Recording from Initial state
            else -> {
                try {
                    // The sample rate from remote config is set before tracking starts, so the new
                    // recording uses it.
                    PrineVelManager.setSampleRate(RemoteConfigManager.getOversampleRate())
                    PrineVelManager.startAutomaticTracking()
                } catch (ex: Exception) {
                    Log.e(tag, "Failed to start tracking", ex)
                    showCommonAlert(ex.localizedMessage ?: ex.toString())
                }
            }
        }
    }


    private fun setDistance(distanceMiles:Double) {
        // The field is written on the caller's thread, while the text update is posted to the UI
        // thread.
        this.distance = distanceMiles

        // Update distance text
        runOnUiThread { updateDistanceText(distanceMiles) }
    }

    private fun setDuration(duration: Double) {
        this.duration = duration

        // Update duration text
        runOnUiThread { updateDurationText(duration) }
    }

    private fun setRecordingStatus(status: RecordingState) {
        // Stored first so a toggle press made afterwards branches on the new state; the button is
        // then refreshed on the UI thread.
        this.recordingStatus = status

        // Update UI to new recording status
        runOnUiThread { updateRecordButton(status) }
    }

    private fun showGetClDialog() {
        runOnUiThread { showGetClDialogOnUi() }
    }

    private fun showGetClDialogOnUi() {
        // Set up get CL alert
        val dialog = AlertDialog.Builder(this, R.style.DarkAlertDialogTheme)
            .setTitle(getString(R.string.myspin_get_cl_dialog_title))        // title
            .setMessage(getString(R.string.myspin_get_cl_dialog_message))    // message
            .setNeutralButton(                                                      // button
                getString(R.string.myspin_get_cl_dialog_dismiss_button_label)
            ) { dialog, which -> onGetClDismissed(dialog, which) }
            .create()                                                               // create
        addDialog(dialog)

        // Show alert
        dialog.show()
    }

    private fun onGetClDismissed(dialog:DialogInterface, which:Int) {
    }

    private fun showClNotSetDialog() {
        runOnUiThread { showClNotSetDialogOnUi() }
    }

    private fun showClNotSetDialogOnUi() {
        // Set up CL not set alert
        val dialog = AlertDialog.Builder(this, R.style.DarkAlertDialogTheme)
            .setTitle(
                getString(R.string.myspin_cl_not_set_dialog_title) // title
            )
            .setMessage(getString(R.string.myspin_cl_not_set_dialog_message))     // message
            .setNeutralButton(                                                          // button
                getString(R.string.myspin_cl_not_set_dialog_dismiss_button_label)
            ) { dialog, which -> onClNotSetDismissed(dialog, which) }
            .create()                                                                   // create
        addDialog(dialog)

        // Show alert
        dialog.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before bindClickListeners and observeRideState, which both use
        // it.
        binding = MyspinRideRecordingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bindClickListeners()

        observeRideState()
    }

    override fun onResume() {
        super.onResume()

        // Hides the recording container on each resume; it reappears once a status reaches
        // updateRecordButton, either from the flow or from the else branch below.
        runOnUiThread { hideStartingView() }

        // Hide the first menu entry of the navigation bar
        binding.myspinRecordingNavigationBar.binding.firstImageContainer.visibility = View.INVISIBLE
        // Also made non-focusable so key focus cannot land on the hidden view.
        binding.myspinRecordingNavigationBar.binding.firstImageContainer.isFocusable = false

        binding.myspinRecordingNavigationBar.binding.first.visibility = View.INVISIBLE
        binding.myspinRecordingNavigationBar.binding.first.isFocusable = false

        binding.myspinRecordingNavigationBar.binding.firstImage.visibility = View.INVISIBLE
        binding.myspinRecordingNavigationBar.binding.firstImage.isFocusable = false

        // When the view model says to resume, tracking restarts and the status is left to the
        // flow; otherwise the current status value is pushed to the button directly.
        if (ridingDataViewModel.shouldResumeRecording()) {
            PrineVelManager.startLocationTracking()
        } else {
            setRecordingStatus(ridingDataViewModel.recordingStatusFlow().value)
        }
    }

    override fun showInternetErrorMessage() {
        // Posted to the UI thread because the dialog touches views.
        runOnUiThread { showNoInternetDialogOnUi() }
    }

}
