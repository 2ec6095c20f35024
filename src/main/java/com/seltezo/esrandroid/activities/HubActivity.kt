/*
 * Hosts the main screen: a bottom navigation bar swaps five tab fragments in a single container,
 * and its centre record button drives RideRecorder through start, pause and resume. Starting a
 * ride passes two gates in order, activity recognition permission and then battery optimization
 * exemption. When a gate is not met, a dialog opens a system screen, and the result callbacks run
 * the record action again. onResume attaches a recording listener, which onPause detaches, and
 * starts location telemetry only while the feature status is Active. Activity results are routed
 * by request code to recording retries, location checks or the in-app update manager.
 */
package com.seltezo.esrandroid.activities

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.analytics.AnalyticsSession
import com.seltezo.esrandroid.analytics.AnalyticsTracker
import com.seltezo.esrandroid.analytics.EventLogger
import com.seltezo.esrandroid.analytics.PrineVelEventLogger
import com.seltezo.esrandroid.analytics.ScreenEvent
import com.seltezo.esrandroid.content.views.ExploreFragment
import java.util.concurrent.TimeUnit
import app.auth3.AppNavigator as Coordinator
import app.auth2.UserSession as Session
import com.seltezo.esrandroid.fragments.gaming.GamingAreaFragment
import com.seltezo.esrandroid.goride.views.GoRide
import app.device.PermissionHelper as OsPermissionManager
import app.device.InAppUpdateManager as UpdateManager
import com.seltezo.esrandroid.messages.views.UserMessagesFragment
import permissions.PermissionCallback as PermissionResultListener
import com.seltezo.esrandroid.profile.views.ProfileFragment
import com.seltezo.esrandroid.service.ServiceLocator
import motorcycle.MotorcycleAnalytics as MotorcycleRepository
import app.location.LocationUploader as Telemetry
import com.seltezo.esrandroid.ui.navigation.BackNavigationListener
import com.seltezo.esrandroid.uicomponents.navbar.BottomNavigationBar
import com.seltezo.esrandroid.uicomponents.navbar.TabSelectionListener
import app.connectivity.ConnectivityState as FeatureStatus
import com.seltezo.prinevel.RecordingListener
import com.seltezo.prinevel.RecordingMode
import com.seltezo.prinevel.RideRecorder
import com.seltezo.prinevel.galdelia.MotionModeEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class HubActivity : CommonActivity(),
    BackNavigationListener,
    PermissionResultListener {

    // region Fields

    private val batteryHelper = ServiceLocator.instance.osPermissionManager
    /**
     * Created in onCreate after super.onCreate, so it is unset until then and must not be touched
     * earlier in the lifecycle.
     */
    private lateinit var updateManager: UpdateManager

    /**
     * Null until the first setSelectedTab call, so the first selection from onCreate always passes
     * the equality guard.
     */
    private var selectedTab: HubTab? = null
    private lateinit var bottomNav: BottomNavigationBar
    /**
     * Kept so one battery dialog is reused instead of stacking duplicates; onDestroy clears it.
     */
    private var batteryDialog: AlertDialog? = null
    /**
     * Passed to the system battery-optimization request; onActivityResult matches this code to
     * retry recording.
     */
    private val ignoreBatteryRequestCode = 421

    /**
     * A single GoRide instance is reused every time its tab is shown, so the permission callback
     * set in setupBottomNav stays attached to it.
     */
    private var goRide: GoRide = GoRide()
    /**
     * The `!!` assertion makes this throw when the container holds no fragment; it is read only
     * after a granted permission result.
     */
    private val currentFragment
        get() = supportFragmentManager.findFragmentById(R.id.fragment_container)!!


    // endregion

    // region Initialization

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate and setContentView so the layout inflates with this theme.
        setTheme(R.style.EsrApplicationTheme)
        // Set before the base onCreate runs.
        locationCheckRequired = true
        super.onCreate(savedInstanceState)
        // Needs a live activity, hence it is built after super.onCreate.
        updateManager = UpdateManager(this)
        setContentView(R.layout.activity_hub)

        // Must run before setSelectedTab, which writes bottomNav; the lateinit field would throw
        // if it were read before this assignment.
        setupBottomNav()
        // A missing extra defaults to GoRide's id 2, and fromId maps unknown ids to GoRide, so a
        // tab is always chosen. For example, an extra of 7 shows GoRide.
        setSelectedTab(HubTab.fromId(intent.getIntExtra(TAB_KEY, HubTab.GoRide.id)))

        updateManager.checkForUpdate()

        window.enterTransition = null
        window.exitTransition = null

        // Registers this activity and its fragment container with the shared coordinator.
        coordinator.setCoordinatedActivity(Coordinator.CoordinatedActivity(this, R.id.fragment_container))
    }

    override fun onDestroy() {
        AnalyticsTracker().logEvent(AnalyticsEvent.ApplicationTermination)

        // Dismissing here keeps the dialog from outliving the destroyed window; nulling it lets a
        // new activity build its own.
        batteryDialog?.dismiss()
        batteryDialog = null

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        updateManager.registerDownloadListener()

        // Sends the same event before and after queryPurchases, each time with a fresh snapshot
        // from buildPurchaseInfo.
        val currentAnalytics = AnalyticsSession()
        currentAnalytics.sendEvent(AnalyticsEvent.iapGoogleQuery, buildPurchaseInfo())

        ServiceLocator.instance.iapManager.queryPurchases()

        currentAnalytics.sendEvent(AnalyticsEvent.iapGoogleQuery, buildPurchaseInfo())
        // Added before the location check so it is registered even when onResume returns early,
        // matching the unconditional removal in onPause.
        RideRecorder.instance.addListener(recordingListener)

        // Any status other than Active shows the error and skips starting Telemetry for this
        // resume.
        if (ServiceLocator.instance.getFeatureStatus() != FeatureStatus.Active) {
            showLocationNotAccessibleErrorMessage()
            return
        }

        Telemetry.instance.start()
    }

    override fun onPause() {
        // Detached here so recording mode changes stop updating the nav bar while the activity is
        // not in the foreground.
        RideRecorder.instance.removeListener(recordingListener)

        EventBus.getDefault().unregister(this)

        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // True only when every entry in grantResults is granted.
        val isGranted = OsPermissionManager.allGranted(grantResults)

        // Activity recognition permission request
        if (requestCode == 41) {
            val analyticsEvent = if (isGranted) AnalyticsEvent.BUTTON_TAP_ALLOW else AnalyticsEvent.BUTTON_TAP_DENY
            EventLogger(AnalyticsEvent.ScreenGoRide.eventName()).logEvent(analyticsEvent)

            if (isGranted) {
                // Re-runs the record action, which re-reads the recorder mode and, when idle, goes
                // on to the battery check and start.
                recordButtonAction()
            }
        }


        // Other request codes are forwarded to the visible fragment, but only on success; denied
        // results stop here.
        if (isGranted) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    @Suppress("deprecation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only codes that match no branch reach super.onActivityResult; the matched codes are
        // fully consumed here.
        when {
            requestCode == 41 -> {
                if (resultCode == RESULT_OK) {
                    recordButtonAction()
                }
            }

            // Location settings requests
            requestCode == 8767 || requestCode == 8766 -> {
                // The two location-settings request codes re-check status. When the status is
                // Active nothing further happens here.
                if (ServiceLocator.instance.getFeatureStatus() != FeatureStatus.Active) {
                    showLocationNotAccessibleErrorMessage()
                    return
                }
            }

            // Both update flows are handed back to the update manager's own callback with the
            // unchanged arguments.
            requestCode == updateManager.immediateRequestCode ||
            requestCode == updateManager.flexibleRequestCode -> {
                updateManager.activityResultListenerCallback.invoke(requestCode, resultCode, data)
            }

            // RESULT_OK from the exemption request retries the record action. A cancel leaves
            // recording unstarted.
            requestCode == ignoreBatteryRequestCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    recordButtonAction()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Wires both nav bar callbacks to property listeners. These already exist because property
     * initializers run during construction, before onCreate.
     */
    private fun setupBottomNav() {
        bottomNav = findViewById(R.id.hub_bottom_nav)
        bottomNav.listener = tabSelectedListener
        bottomNav.recordingButtonClicked = recordButtonAction
        goRide.setPermissionCallback(this)
    }


    /**
     * Pops one fragment off the back stack synchronously, and finishes the activity only when the
     * stack is empty.
     */
    override fun onBackRequested() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            this.finish()
        }
    }

    /**
     * The system back press never pops fragments here; it always asks for exit confirmation.
     */
    override fun onBackPressed() {
        this.showExitDialog()
    }

    // endregion

    // region Error Handling


    override fun showLocationNotAccessibleErrorMessage() {
        // Only the Disabled status gets its own message; any other non-active state uses the base
        // class handling.
        if (ServiceLocator.instance.getFeatureStatus() != FeatureStatus.Disabled) {
            super.showLocationNotAccessibleErrorMessage()
        } else {
            val message = getString(R.string.ride_record_location_disabled)
            loadLocationUnavailable(message)
        }
    }

    override fun showInternetErrorMessage() {
        // Intentionally empty
    }

    // endregion

    // region Event Handlers
    private val recordButtonAction: () -> Unit = {
        val event =
            when (RideRecorder.instance.getRecordingMode()) {
                // The analytics event is chosen from the mode read before acting. For example,
                // Recording pauses and logs TapPauseRecording.
                RecordingMode.Recording -> {
                    RideRecorder.instance.pauseRecording()
                    AnalyticsEvent.TapPauseRecording
                }

                RecordingMode.Paused -> {
                    RideRecorder.instance.resumeRecording()
                    AnalyticsEvent.TapResumeRecording
                }

                else -> {
                    // Logs TapStartRecording even when a gate dialog opens instead of starting the
                    // ride.
                    checkPermissionsAndStart()
                    AnalyticsEvent.TapStartRecording
                }
            }

        PrineVelEventLogger().logEvent(event)
    }

    // endregion

    // region Private Members

    private fun checkPermissionsAndStart() {
        // Permission is checked before battery optimization; each failed gate shows its dialog and
        // returns without starting.
        if (!batteryHelper.hasActivityPermission()) {
            showActivityRecognitionPermissionDialog()
            return
        }

        if (!batteryHelper.isBatteryOptimizationIgnored()) {
            showBatteryOptimizationDialog()
            return
        }

        // Starts before the add-bike prompt, so declining that prompt still leaves the ride
        // recording.
        RideRecorder.instance.startRecording()

        // Shown only when no vehicle exists and the check interval since the last prompt has
        // passed.
        if (shouldShowAddBikePrompt()) {
            showAddBikeDialog()
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun showActivityRecognitionPermissionDialog() {
        // Stores the current clock time under lastPhysicalActivityCheckKey.
        saveLastPhysicalCheckTime(System.currentTimeMillis())

        val dialog = AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.activity_recognition_permission_title))
            .setMessage(resources.getString(R.string.activity_recognition_permission_text))
            .setPositiveButton(resources.getString(R.string.common_yes)) { _, _ ->
                val intent = Intent()
                // Opens the app's details page in system settings, where the user can grant the
                // permission by hand.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, 0)
            }
            .setNegativeButton(resources.getString(R.string.common_no), PermissionDeniedListener)
            .create()


        // An outside tap cannot dismiss it, so the user must answer Yes or No.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun saveLastPhysicalCheckTime(time: Long) {
        // Written with apply, so the preference is saved asynchronously.
        val sp = ServiceLocator.instance.getDefaultSharedPreferences()
        sp.edit().putLong(lastPhysicalActivityCheckKey, System.currentTimeMillis()).apply()
    }

    /**
     * Yes goes to ExitConfirmListener; Cancel does nothing but close the dialog.
     */
    private fun showExitDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.exit_app_dialog_title)
            .setMessage(R.string.exit_app_dialog_message)
            .setPositiveButton(R.string.common_yes, ExitConfirmListener)
            .setNegativeButton(R.string.common_cancel, ExitCancelListener)
            .show()
    }

    @RequiresApi(23)
    private fun showBatteryOptimizationDialog() {
        // Returns early when the app is already exempt, so no dialog is built.
        if (batteryHelper.isBatteryOptimizationIgnored()) {
            // Should never get called
            return
        }

        // Reuses the existing dialog and shows it again only if it is hidden, so repeated taps
        // never stack dialogs.
        if (batteryDialog != null) {
            if (batteryDialog?.isShowing == false) {
                batteryDialog?.show()
            }
            return
        }

        // Cannot be cancelled by back or an outside tap; the user must answer Yes or No.
        batteryDialog = AlertDialog.Builder(this)
            .setMessage(R.string.ignore_battery_message)
            .setPositiveButton(R.string.common_yes) {_, _ ->

                val intent = Intent()
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:$packageName")

                // The system exemption prompt reports back through onActivityResult with
                // ignoreBatteryRequestCode.
                startActivityForResult(intent, ignoreBatteryRequestCode)
            }
            .setCancelable(false)
            .setNegativeButton(R.string.common_no, BatteryDeniedListener)
            .create()

        batteryDialog?.show()
    }

    private fun showAddBikeDialog() {
        // Checked again so a user who already has a vehicle is never prompted.
        if (MotorcycleRepository.instance.getVehicles().isNotEmpty()) {
            return
        }

        // Saving the time before showing the dialog restarts the check interval whether the user
        // adds a bike or not.
        saveLastMotorcycleCheckTime(System.currentTimeMillis())

        ScreenEvent().logEvent(AnalyticsEvent.AlertAddBike)

        // Yes opens the bike composer; No only logs, because recording has already started.
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.go_ride_bike_not_added_title))
            .setMessage(resources.getString(R.string.go_ride_bike_not_added_message))
            .setPositiveButton(resources.getString(R.string.go_ride_bike_not_added_add)) { _, _ ->
                ComposeActivity.start(this, ComposeActivity.ComposeType.ComposeBike, true)
                EventLogger(AnalyticsEvent.ScreenGoRide.eventName()).logEvent(AnalyticsEvent.TapAddBike)
            }
            .setNegativeButton(resources.getString(R.string.go_ride_bike_not_added_cancel), RecordWithoutBikeListener)
            .show()
    }

    private fun getLastMotorcycleCheckTime(): Long {
        // A key that was never saved reads as 0, so the first interval check always passes.
        return ServiceLocator.instance.getDefaultSharedPreferences().getLong(lastMotorcycleCheckKey, 0)
    }

    private fun getCheckIntervalMillis(): Long {
        val withDebugDelay = ServiceLocator.instance.hasEndpointFlag()
        // The endpoint flag shortens the interval to 5 minutes (300000 ms); otherwise it is 7 days
        // (604800000 ms).
        return if (withDebugDelay) TimeUnit.MINUTES.toMillis(5) else TimeUnit.DAYS.toMillis(7)
    }

    private fun saveLastMotorcycleCheckTime(time: Long) {
        val sp = ServiceLocator.instance.getDefaultSharedPreferences()
        sp.edit().putLong(lastMotorcycleCheckKey, System.currentTimeMillis()).apply()
    }

    private fun shouldShowAddBikePrompt() : Boolean {
        if (MotorcycleRepository.instance.getVehicles().isNotEmpty()) {
            return false
        }

        // A prompt saved at time T is allowed again once the current time passes T + 604800000
        // with the default interval.
        val time = getLastMotorcycleCheckTime() + getCheckIntervalMillis()
        val isAllowed = time < System.currentTimeMillis()

        return isAllowed
    }

    private fun setSelectedTab(newTab: HubTab?) {
        // Re-selecting the current tab is a no-op, so no fragment is rebuilt.
        if (newTab == selectedTab) {
            return
        }

        // A null tab falls back to GoRide on the bar, while selectedTab stores the value as
        // passed.
        bottomNav.selectedTab = newTab ?: HubTab.GoRide
        showFragment(bottomNav.selectedTab)

        selectedTab = newTab
    }

    private fun showFragment(tab: HubTab) {
        // Every tab except GoRide gets a new fragment each time. Messages and Profile are both
        // ProfileFragment variants for the current user.
        val fragment: Fragment = when(tab) {
            HubTab.Explore -> ExploreFragment()
            HubTab.Challenges -> GamingAreaFragment()
            HubTab.GoRide -> goRide
            HubTab.Messages -> ProfileFragment.newMessagesInstance(Session.instance.currentUserId())
            HubTab.Profile -> ProfileFragment.newInstanceForUserId(Session.instance.currentUserId())
        }

        // commitAllowingStateLoss lets the swap happen even after state is saved, at the cost of
        // the change possibly not being restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, fragment.tag)
            .commitAllowingStateLoss()
    }

    private fun buildPurchaseInfo(): JSONObject {
        // Holds a single boolean taken from the recorder at call time.
        return JSONObject().also {
            it.put("hub_google_purchased", RideRecorder.instance.isGooglePurchased())
        }
    }

    // endregion


    // region Listeners

    private val tabSelectedListener = object : TabSelectionListener {
        // Routes nav bar taps through setSelectedTab and its re-selection guard.
        override fun onTabSelected(tab: HubTab) {
            this@HubActivity.setSelectedTab(tab)
        }
    }

    private val recordingListener = object : RecordingListener {
        override fun onRecordingModeChanged(recordingMode: RecordingMode) {
            // Keeps the record button's look in step with the recorder's mode; the other callbacks
            // are empty.
            bottomNav.currentRecordingStatus = recordingMode
        }

        // region Unused
        override fun onRideProgress(
            currentSpeedMPS: Double,
            odometerKMeters: Double,
            metersToDestination: Double,
            currentMotorMode: MotionModeEvent
        ) {
        }


        override fun onPausedChanged(isPaused: Boolean) {
        }

        override fun onSensorPauseChanged(isAccelerometerPaused: Boolean, isGpsPaused: Boolean) {
        }

        // endregion
    }

    // endregion

    enum class HubTab(
        val id : Int,
        val inactiveIcon : Int,
        val activeIcon : Int
    ) {
        /**
         * The id is the value stored in the intent extra and looked up by fromId.
         */
        Explore(0, R.drawable.feed_inactive, R.drawable.feed_active),
        Challenges(1, R.drawable.games_inactive, R.drawable.games_active),
        GoRide(2, R.drawable.goride_inactive, -1),
        Messages(3, R.drawable.messages_inactive, R.drawable.messages_active),
        Profile(4, R.drawable.profile_inactive, R.drawable.profile_active);

        // Tabs keyed by their id; unknown ids fall back to GoRide.
        companion object {
            private val tabsById = values().associateBy(HubTab::id)
            fun fromId(id : Int) = tabsById[id] ?: GoRide
        }

    }

    // region Companion Object
    companion object {

        /**
         * Uses createIntent, so the tab id extra and the new-task flag are set.
         */
        fun start(context: Context, tab: HubTab) {
            val intent = createIntent(context, tab)
            context.startActivity(intent)
        }

        /**
         * The new-task flag allows starting from a non-activity context.
         */
        fun createIntent(context: Context, tab: HubTab): Intent {
            val intent = Intent(context, HubActivity::class.java)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(TAB_KEY, tab.id)
            return intent
        }

        /**
         * Clears the existing task. With no tab extra, onCreate opens GoRide.
         */
        fun startClearTask(context: Context) {
            val intent = Intent(context, HubActivity::class.java)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }

        fun startWithPermissionCheck(context: Context) {
            val intent = Intent(context, HubActivity::class.java)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Like startClearTask but also puts a true flag under PermissionCheckKey.
            intent.putExtra(PermissionCheckKey, true)
            context.startActivity(intent)
        }

        private val lastPhysicalActivityCheckKey = "lastPhysicalActivityOptionalCheck"
        /**
         * Preference key read by getLastMotorcycleCheckTime and written by
         * saveLastMotorcycleCheckTime.
         */
        private val lastMotorcycleCheckKey = "lastMotorcycleOptionalCheck"

        private const val TAB_KEY = "TAB"
        const val PermissionCheckKey = "shouldPermissionCheck_key"
    }

    // region Dialog listeners

    private object RecordWithoutBikeListener : DialogInterface.OnClickListener {
        /**
         * Only logs the tap, since recording has already started before this prompt appears.
         */
        override fun onClick(di: DialogInterface, i: Int) {
            EventLogger(AnalyticsEvent.ScreenGoRide.eventName()).logEvent(AnalyticsEvent.TapRecordWithoutBikeButton)
        }
    }

    private object PermissionDeniedListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
        }
    }

    /**
     * As object declarations these listeners hold no activity reference; confirming exit calls
     * restartApp on the service locator.
     */
    private object ExitConfirmListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            ServiceLocator.instance.restartApp()
        }
    }

    private object ExitCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
        }
    }

    private object BatteryDeniedListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
        }
    }

    /**
     * Initialized during construction, so it is already set when onCreate registers the activity
     * with it.
     */
    var coordinator: Coordinator = Coordinator.instance
    // endregion

    // endregion
}
