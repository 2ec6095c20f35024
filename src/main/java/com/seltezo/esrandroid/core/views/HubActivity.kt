/*
 * Hosts the app's bottom-navigation hub: a tab id taken from the launch intent, or from a nav-bar
 * tap, goes through selectTab, which swaps the matching fragment into R.id.fragment_container and
 * keeps the bar's highlight in step. onCreate must bind views before the first tab is chosen and
 * before the flow collectors start, since both touch the lateinit views. Collectors on the two
 * view models restyle the Teldalia badge, run the motion transition on recording changes and open
 * EscalateTeldaLiaActivity on a crash or escalation; onResume repeats that escalation check and
 * starts location upload and purchase logging.
 */
package com.seltezo.esrandroid.core.views

import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ApplicationEvent
import app.analytics.EventTracker
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.lifecycleScope
import app.auth2.UserSession
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.views.ExploreFragment
import com.seltezo.esrandroid.teldalia.views.BuyTeldaLiaFragment
import com.seltezo.esrandroid.teldalia.views.EscalateTeldaLiaActivity
import com.seltezo.esrandroid.teldalia.views.ManageTeldaliaFragment
import com.seltezo.esrandroid.fragments.gaming.GamingAreaFragment
import com.seltezo.esrandroid.goride.views.GoRide
import com.seltezo.esrandroid.profile.views.ProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.connectivity.ConnectivityState
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.location.LocationUploader
import navigation.BackPressHandler
import app.auth3.AppNavigator
import org.json.JSONObject
import permissions.PermissionCallback
import app.context.AppRegistry
import ride.AppState
import app.contact.RecordingState
import app.contact.RideDetectionState
import com.google.android.gms.tasks.Task
import app.device.InAppUpdateManager
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.RidingDataViewModel

class HubActivity : Hilt_HubActivity(), BackPressHandler, PermissionCallback {

    companion object {
        /**
         * Launches the hub on the given tab, GoRide by default, using the intent built by
         * hubIntent.
         */
        fun start(context: Context, tab: Tab = Tab.GoRide) {
            val intent = hubIntent(context, tab)
            context.startActivity(intent)
        }

        fun hubIntent(context: Context, tab: Tab): Intent {
            val intent = Intent(context, HubActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("TAB", tab.tabId)
            return intent
        }

        /**
         * Same as hubIntent when clearStack is false; with true it also clears the existing task
         * so the hub becomes its root.
         */
        fun intentFor(context: Context, tab: Tab, clearStack: Boolean = false): Intent {
            val intent = Intent(context, HubActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (clearStack)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("TAB", tab.tabId)
            return intent

        }

        /**
         * Starts the hub in a cleared task without a TAB extra, so onCreate falls back to the
         * GoRide tab id.
         */
        fun ensureHubOpen(context: Context): Intent {
            val intent = Intent(context, HubActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
            return intent
        }

        /**
         * Like ensureHubOpen, but also sets the shouldPermissionCheck_key extra to true; the
         * returned intent has already been started.
         */
        fun startWithPermissionCheck(context: Context): Intent {
            val intent = Intent(context, HubActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("shouldPermissionCheck_key", true)
            context.startActivity(intent)
            return intent
        }

    }

    enum class Tab(val tabId: Int) {
        Explore(0),
        Challenges(1),
        GoRide(2),
        Teldalia(3),
        Profile(4),
        Messages(5),
        ;

        /**
         * Messages shares the profile icon, so opening Messages highlights the profile item; the
         * nav-bar listener maps that item back to Profile, never to Messages.
         */
        val highlightedIcon get() = when (this) {
            Explore -> R.id.action_explore
            Challenges -> R.id.action_challenges
            GoRide -> R.id.action_goride
            Teldalia -> R.id.action_teldalia
            Messages -> R.id.action_profile
            Profile -> R.id.action_profile
        }

        companion object {

            /**
             * Lookup by tabId, e.g. fromTabId(3) gives Teldalia, while fromTabId(9) finds no entry
             * and yields GoRide.
             */
            private val tabs = entries.associateBy { it.tabId }

            // Unknown tab ids fall back to GoRide
            fun fromTabId(tabId: Int): Tab {
                return tabs[tabId] ?: GoRide
            }
        }

    }

    private lateinit var updateManager: InAppUpdateManager
    private lateinit var motionLayout: MotionLayout
    private lateinit var navBar: BottomNavigationView

    @Inject
    lateinit var ridingDataViewModel: RidingDataViewModel

    @Inject
    lateinit var teldaLiaViewModel: RideViewModel

    /**
     * Null until the first selectTab call; compared against each requested tab to skip reselecting
     * the one already shown.
     */
    private var currentTab: Tab? = null

    /**
     * True only while selectTab sets navBar.selectedItemId, so the item listener fired by that
     * call is ignored.
     */
    private var syncingNavBar = false

    /**
     * One GoRide instance is kept for the activity's lifetime and reused on every visit, unlike
     * the other tabs, which get a new fragment each time.
     */
    private val goRide = GoRide()

    override var coordinator: AppNavigator = AppNavigator.instance

    /**
     * Back from the dispatcher pops a back-stack entry if one exists; only with an empty stack
     * does it ask whether to exit.
     */
    private fun handleBackPress() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            showExitDialog()
        }
    }

    /**
     * Each collector runs in lifecycleScope, so it is cancelled when the activity is destroyed;
     * call this only after bindViews, because the last collector uses motionLayout.
     */
    private fun startCollectors() {
        lifecycleScope.launch {
            teldaLiaViewModel.rideStateFlow.collect { state ->
                when (state) {
                    RideDetectionState.Crashed, RideDetectionState.Escalated -> {
                        // Uses the latest elapsed time, or 0 when none is known.
                        EscalateTeldaLiaActivity.start(applicationContext, teldaLiaViewModel.elapsedTimeFlow.value ?: 0L)
                    }
                    else -> {
                        // nothing
                    }
                }
            }
        }
        lifecycleScope.launch {
            // The GPS and network collectors each read the other flow's current value, so the
            // badge updates when either one changes.
            teldaLiaViewModel.gpsEnabledFlow.collect { gpsEnabled ->
                val networkEnabled = teldaLiaViewModel.networkEnabledFlow.value
                updateCrashBadge(gpsEnabled, networkEnabled)
            }
        }
        lifecycleScope.launch {
            teldaLiaViewModel.networkEnabledFlow.collect { networkEnabled ->
                val gpsEnabled = teldaLiaViewModel.gpsEnabledFlow.value
                updateCrashBadge(gpsEnabled, networkEnabled)
            }
        }
        lifecycleScope.launch {
            ridingDataViewModel.recordingStateFlow.collect { state ->
                if (state == RecordingState.Recording) {
                    motionLayout.transitionToEnd()
                } else {
                    motionLayout.transitionToStart()
                }
            }
        }
    }

    /**
     * Holds only the current purchase flag from AppState, e.g. {"hub_google_purchased": true}.
     */
    private fun buildPurchaseJson(): JSONObject {
        return JSONObject().apply {
            put("hub_google_purchased", AppState.component.purchaseState.value)
        }
    }

    private fun logIapQuery(eventTracker: EventTracker, purchaseState: Task<*>) {
        eventTracker.track(AnalyticsEventName.iapEsrQuery, buildPurchaseJson())
    }

    private fun selectTab(newTab: Tab?) {
        // Returns on a nav-bar sync in progress or an unchanged tab; a null tab is rejected next,
        // which also covers the first call before currentTab is set.
        if (syncingNavBar || newTab == currentTab)
            return

        if (newTab == null)
            return

        // Assigned before selectedItemId is set below, because setting it fires the item listener,
        // which re-enters selectTab and returns early.
        this.currentTab = newTab
        val fragment = when (newTab) {
            Tab.Explore -> ExploreFragment()
            Tab.Challenges -> GamingAreaFragment()
            Tab.GoRide -> goRide
            // Records the tap and, depending on the purchase flag at selection time, shows the
            // manage screen or the purchase screen.
            Tab.Teldalia -> {
                Analytics.track(ActionEvent("HubActivity"), AnalyticsEventName.TapTeldaLia)
                if (AppState.component.purchaseState.value)
                    ManageTeldaliaFragment()
                else
                    BuyTeldaLiaFragment()
            }
            Tab.Messages -> ProfileFragment.newMessagesInstance(UserSession.getUid())
            Tab.Profile -> ProfileFragment.newInstanceForUserId(UserSession.getUid())
        }
        syncingNavBar = true
        navBar.selectedItemId = newTab.highlightedIcon
        syncingNavBar = false
        // The replace is committed synchronously and not added to the back stack, so switching
        // tabs leaves nothing for back presses to pop.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, fragment.tag)
            .commitNow()
    }

    /**
     * Picks the badge color from both flags: both true gives status_active, only the first true
     * gives status_warning, anything else gives cl_base; the badge is made visible on every call.
     */
    private fun updateCrashBadge(purchased: Boolean, gpsEnabled: Boolean) {
        val colorRes = when {
            purchased && gpsEnabled -> R.color.status_active
            purchased && !gpsEnabled -> R.color.status_warning
            else -> R.color.cl_base
        }

        navBar.getOrCreateBadge(R.id.action_teldalia).apply {
            isVisible = true
            backgroundColor = resources.getColor(colorRes)
        }
    }

    private fun bindViews() {
        motionLayout = findViewById(R.id.hub_layout)
        navBar = findViewById(R.id.bottom_navigation)
        // Maps menu ids to tabs and always reports the item as handled; unknown ids become null,
        // which selectTab ignores.
        navBar.setOnItemSelectedListener { item ->
            selectTab(
                when (item.itemId) {
                    R.id.action_explore -> Tab.Explore
                    R.id.action_challenges -> Tab.Challenges
                    R.id.action_goride -> Tab.GoRide
                    R.id.action_teldalia -> Tab.Teldalia
                    R.id.action_profile -> Tab.Profile
                    else -> null
                }
            )
            true
        }

        // Run again after each re-inflation, so the kept GoRide fragment reports permission
        // results to this activity.
        goRide.setPermissionCallback(this@HubActivity)
    }

    /**
     * Confirming calls AppRegistry.restartApp; cancelling only closes the dialog.
     */
    private fun showExitDialog(): AlertDialog {
        return AlertDialog.Builder(this)
            .setTitle(R.string.exit_app_dialog_title)
            .setMessage(R.string.exit_app_dialog_message)
            .setPositiveButton(R.string.common_yes) { di: DialogInterface, i: Int -> onExitConfirmed(di, i) }
            .setNegativeButton(R.string.common_cancel) { di: DialogInterface, i: Int -> onExitCancelled(di, i) }
            .show()
    }

    private fun onExitConfirmed(di: DialogInterface, i: Int) {
        AppRegistry.restartApp()
    }

    private fun onExitCancelled(di: DialogInterface, i: Int) {
    }

    /**
     * Pops a back-stack entry if any, otherwise finishes the activity directly without the exit
     * dialog.
     */
    override fun onBackRequested() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            finish()
        }
    }

    /**
     * Results for either in-app-update request code go to the update manager; every other request
     * goes to the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            updateManager.immediateRequestCode,
            updateManager.flexibleRequestCode -> {
                updateManager.activityResultListenerCallback(requestCode, resultCode, data)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only the GoRide tab re-inflates the layout and rebinds views; currentTab keeps its
        // value, so no new fragment is selected here.
        when (currentTab) {
            Tab.GoRide -> {
                setContentView(R.layout.activity_hub)
                bindViews()
            }
            else -> {
                // nothing
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied and locationCheckRequired is set before super.onCreate runs.
        setTheme(R.style.Theme_Handlebar)
        locationCheckRequired = true
        super.onCreate(savedInstanceState)
        // Created before anything else, since onActivityResult and onResume read updateManager.
        updateManager = InAppUpdateManager(this)
        setContentView(R.layout.activity_hub)
        // Must precede selectTab, which writes navBar.selectedItemId and would fail on an unset
        // lateinit.
        bindViews()
        // A missing TAB extra defaults to GoRide's id.
        val tabName = intent.getIntExtra("TAB", Tab.GoRide.tabId)
        selectTab(Tab.fromTabId(tabName))

        updateManager.checkForUpdate()

        coordinator.setCoordinatedActivity(AppNavigator.CoordinatedActivity(this@HubActivity, R.id.fragment_container))

        startCollectors()

        // Registered against this activity's lifecycle, so back presses reach handleBackPress
        // while it is active.
        onBackPressedDispatcher.addCallback(this) { handleBackPress() }
    }

    override fun onDestroy() {
        // Tracked before super.onDestroy on every destroy of the hub.
        Analytics.track(ApplicationEvent(), AnalyticsEventName.ApplicationTermination)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // The download listener is registered again on each resume.
        updateManager.registerDownloadListener()

        // Any location status other than Active shows the error and returns early, skipping
        // purchase logging, location upload and the escalation check below.
        if (AppRegistry.locationServicesStatus != ConnectivityState.Active) {
            showLocationNotAccessibleErrorMessage()
            return
        }

        // The purchase JSON is tracked once right away and once more, with the same tracker, after
        // the purchase query completes.
        EventTracker().run {
            track(AnalyticsEventName.iapEsrQuery, buildPurchaseJson())
            AppRegistry.iapManager.queryPurchases().addOnCompleteListener { logIapQuery(this, it) }
        }

        LocationUploader.instance.start()

        // Repeats the collector's escalation check against the current state, so a crash or
        // escalation that is already set opens the escalation screen on resume.
        when (teldaLiaViewModel.rideStateFlow.value) {
            RideDetectionState.Crashed, RideDetectionState.Escalated -> {
                EscalateTeldaLiaActivity.start(applicationContext, teldaLiaViewModel.elapsedTimeFlow.value ?: 0L)
            }
            else -> {
                // nothing
            }
        }
    }

    override fun showInternetErrorMessage() {
        // nothing
    }

    override fun showLocationNotAccessibleErrorMessage() {
        // A Disabled status shows the disabled-location message here; any other non-active status
        // is handled by the superclass.
        if (AppRegistry.locationServicesStatus == ConnectivityState.Disabled) {
            loadLocationUnavailable(getString(R.string.ride_record_location_disabled))
        } else {
            super.showLocationNotAccessibleErrorMessage()
        }
    }
}
