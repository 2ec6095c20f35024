/*
 * Ride screen for the mySPIN display. It shows a map, the current recording's distance and
 * duration, and icons for missing internet and GPS. onCreate launches coroutines in the view
 * models' scopes that collect the recording status, distance, duration and speed into labels and
 * fields, and onDestroy cancels them. The navigation bar's first container starts
 * MySpinPrineVelActivity and is disabled while recording, the second option opens the browse menu,
 * and the third and fourth options zoom the map out and in. The map and the network observer
 * follow onResume and onPause.
 */
package com.seltezo.esrandroid.myspin.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import app.contact.RecordingState
import app.contact.PrineVelManager
import app.context.AppRegistry
import app.databinding.ActivityMySpinGorideBinding
import app.device.ConnectivityObserver
import app.device.NetworkType2 as NetworkType
import app.future.Seconds
import app.future.getDistanceAbbr
import app.util.toKmOrMiles
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.myspin.components.MySpinNavigationBar
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MySpinGoride : Hilt_MySpinGoride() {

    companion object {
        /**
         * Started from an activity context, so no new-task flag is added; the intent is returned
         * after starting it.
         */
        fun launch(activity: Activity): Intent {
            val intent = Intent(activity, MySpinGoride::class.java)
            activity.startActivity(intent)
            return intent
        }
    }

    private lateinit var binding: ActivityMySpinGorideBinding

    @Inject
    lateinit var locationViewModel: app.teldalia.vm.TrackingViewModel

    @Inject
    lateinit var ridingDataViewModel: app.teldalia.vm.RidingDataViewModel

    /**
     * distance, duration and speed hold the last values shown or collected, and status holds the
     * last recording state seen.
     */
    private var distance = 0.0
    private var duration = 0.0
    private var speed = 0.0
    private var status = RecordingState.Stopped
    /**
     * Jobs launched in observeFlows run in the view models' scopes, so onDestroy cancels them
     * explicitly.
     */
    private val flowJobs = mutableListOf<Job>()


    private val navigationListener: MySpinNavigationBar.OptionClickListener =
        object : MySpinNavigationBar.OptionClickListener {
            override fun onFirstClick() {
                this@MySpinGoride.onBackPressed()
            }

            override fun onFirstContainerClick() {
                MySpinPrineVelActivity.start(applicationContext)
            }

            override fun onSecondClick() {
                MySpinBrowseActivity.start(applicationContext)
            }

            override fun onThirdClick() {
                binding.map.zoomOut()
            }

            override fun onForthClick() {
                binding.map.zoomIn()
            }
        }

    /**
     * The icon change is posted with runOnUiThread, so it runs on the main thread whichever thread
     * reports the change. A visible icon means there is no connection.
     */
    private val networkListener: ConnectivityObserver.Observer2 = object : ConnectivityObserver.Observer2 {
        private fun updateInternetIcon(goride: MySpinGoride, connected: Boolean) {
            goride.binding.internetIcon.visibility =
                if (connected) View.INVISIBLE else View.VISIBLE
        }

        override fun onConnectedChanged(connected: Boolean) {
            runOnUiThread { updateInternetIcon(this@MySpinGoride, connected) }
        }

        override fun onNetworkTypeChanged(currentNetwork: NetworkType) {
        }
    }

    /**
     * While recording, the first image shows the recording drawable and its container can be
     * neither clicked nor focused, so recording cannot be started again from this screen.
     */
    private fun updateRecordButton(live: Boolean) {
        binding.navigationBar.binding.firstImage.setImageResource(
            if (live)
                R.drawable.record_recording
            else
                R.drawable.record_default
        )
        binding.navigationBar.binding.firstImageContainer.isEnabled = !live
        binding.navigationBar.binding.firstImageContainer.isFocusable = !live
    }


    private fun observeFlows() {


        flowJobs += ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.statusFlow().collect {
                updateStatus(it)
                // The Saved state also resets the distance and duration labels to 0.0, after
                // updateStatus has applied the new state.
                if (it === RecordingState.Saved) {
                    showDistance(0.0)
                    showDuration(0.0)
                }
            }
        }

        flowJobs += ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.distanceFlow().collect { showDistance(it) }
        }

        flowJobs += ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.durationFlow().collect { showDuration(it) }
        }

        flowJobs += ridingDataViewModel.viewModelScope.launch {
            // Speed is stored in the field without updating any view.
            ridingDataViewModel.speedFlow().collect { speed = it }
        }

        // Reads isTrackingFlow's current value once instead of collecting it, so the GPS icon
        // shows the tracking state as it was when this coroutine ran.
        flowJobs += locationViewModel.viewModelScope.launch {
            val isTracking = locationViewModel.isTrackingFlow().value
            this@MySpinGoride.runOnUiThread {
                binding.gpsIcon.visibility = if (isTracking) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    /**
     * The label shows the value converted by toKmOrMiles, with the unit from getDistanceAbbr,
     * while the field keeps the raw value.
     */
    private fun showDistance(value: Double) {
        binding.distanceLabel.text = value.toKmOrMiles(1).toString()
        binding.distanceUnitLabel.text = getDistanceAbbr()
        distance = value
    }

    private fun showDuration(value: Double) {
        binding.durationLabel.text = Seconds(value).toClockString()
        duration = value
    }

    /**
     * status is set on the collecting thread, and the button change is posted to the UI thread.
     */
    private fun updateStatus(s: RecordingState) {
        this.status = s
        val live = this.status === RecordingState.Recording
        runOnUiThread { updateRecordButton(live) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivityMySpinGorideBinding.inflate(layoutInflater)
        this.setContentView(binding.root)
        this.isInternetRequired = false
        // The loading label stays visible until the mapReady callback set in onResume hides it.
        binding.loadingLabel.visibility = View.VISIBLE
        val firstImageContainer = binding.navigationBar.binding.firstImageContainer
        this.setFocusedView(firstImageContainer)
        // Runs once per creation and after binding is set, because the collectors write to binding
        // views.
        observeFlows()
    }

    override fun onPause() {
        // The observer is removed and the map paused before super.onPause, so the icon is not
        // updated on a paused screen.
        AppRegistry.instance.networkConnectivity.removeObserver(networkListener)
        binding.map.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The mapReady callback is set on every resume, before map.onResume.
        binding.map.mapReady = { binding.loadingLabel.visibility = View.GONE }
        binding.map.onResume()

        binding.navigationBar.setOnOptionClickedListener(navigationListener)
        AppRegistry.instance.networkConnectivity.addObserver(networkListener)

        // The view is set to INVISIBLE and then to VISIBLE, so it ends up visible.
        binding.navigationBar.binding.first.visibility = View.INVISIBLE
        binding.navigationBar.binding.first.visibility = View.VISIBLE

        // If a recording is in progress when the screen resumes, location tracking is started
        // again.
        if (ridingDataViewModel.isRecording()) {
            PrineVelManager.startLocationTracking()
        }
    }

    override fun onDestroy() {
        // The jobs are cancelled before the map is destroyed, so no collector writes to the views
        // after destruction.
        flowJobs.forEach { it.cancel() }
        flowJobs.clear()
        binding.map.onDestroy()
        super.onDestroy()
    }
}
