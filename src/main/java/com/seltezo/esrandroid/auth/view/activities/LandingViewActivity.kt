/*
 * Hosts the app's entry screen in one fragment container and hands navigation to the shared
 * AppNavigator, which is rebound to this activity on every create and every new intent. A fresh
 * launch picks a route from a Firebase dynamic link first, then from the notification handler,
 * then from the intent's own action and data, and otherwise falls back to
 * checkServicesAndNavigate. Activity and permission results go to whatever handlers the navigator
 * exposes. The Play install referrer is reported to analytics until a stored flag says it
 * succeeded. A push that was open at pause time makes the next resume start HubActivity.
 */
package com.seltezo.esrandroid.auth.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.auth2.UserSession
import app.auth3.AppNavigator
import app.connectivity.ConnectivityListener
import app.context.AppRegistry
import app.core.DeepLinkParser
import app.route.DeepLink
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.auth.view.fragments.LaunchScreenFragment
import com.seltezo.esrandroid.core.views.HubActivity
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.android.gms.tasks.Task
import org.json.JSONObject

class LandingViewActivity : AppCompatActivity(), ConnectivityListener {
    // Preference flag set once the install referrer has been reported
    private val referralKey = "play_store_referral"
    /**
     * Turns intents into routes and carries the isPushOpened flag that onPause and onResume read.
     */
    private val intentParser = AppRegistry.instance.notificationHandler
    /**
     * Set in onPause, used up in onResume, and cleared by onNewIntent, which runs between the two
     * when the activity is brought to the front.
     */
    private var pendingHubRedirect = false
    /**
     * Only set when the referral flag is false, so the listener below is its only reader.
     */
    private lateinit var referrerClient: InstallReferrerClient
    /**
     * Read fresh on each access; false until saveReferralFlag(true) has stored it.
     */
    private val referralFlag: Boolean
        get() = AppRegistry.instance.defaultPreferences.getBoolean(referralKey, false)

    var coordinator: AppNavigator = AppNavigator.instance

    /**
     * Both connectivity changes just let the navigator choose the screen again.
     */
    override fun isConnected() {
        coordinator.checkServicesAndNavigate()
    }

    override fun isDisconnected() {
        coordinator.checkServicesAndNavigate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)

        // The referrer lookup runs on its own and does not hold up the navigation below.
        checkInstallReferrer()

        // The navigator must target this activity and container before any navigateTo call below.
        coordinator.setCoordinatedActivity(
            AppNavigator.CoordinatedActivity(this, R.id.child_fragment)
        )

        // Only a fresh launch reads links from the intent; a recreated activity just lets the
        // navigator decide again.
        if (savedInstanceState == null) {
            handleDynamicLink()
        } else {
            coordinator.checkServicesAndNavigate()
        }

        // This callback takes every back press, so back closes the activity only when logged out
        // on the launch screen and does nothing otherwise.
        onBackPressedDispatcher.addCallback(this) {
            finishIfLaunchScreen()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        coordinator.getActivityResultHandler()?.invoke(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The spread copies the permissions into the Array<String> type the handler takes.
        coordinator.getPermissionResultHandler()?.invoke(requestCode, arrayOf(*permissions), grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Rebinds so the navigator targets this instance before navigating.
        coordinator.setCoordinatedActivity(
            AppNavigator.CoordinatedActivity(this, R.id.child_fragment)
        )

        // Unlike the launch path, a new intent checks action and data first and never looks at
        // dynamic links.
        val deepLink: DeepLink? = parseDeepLink(intent)
        if (deepLink != null) {
            coordinator.navigateTo(deepLink)
            // This return skips the reset below, so a pending hub redirect still runs on resume.
            return
        }

        val route = intentParser.handleIntent(intent)
        // A new intent that no parser recognises always opens Notifications.
        val link = route ?: DeepLink.Notifications
        coordinator.navigateTo(link)

        // The order is onPause, onNewIntent, onResume, so this overrides the flag onPause just set
        // and keeps HubActivity from opening over this route.
        pendingHubRedirect = false
    }

    override fun onResume() {
        super.onResume()
        if (!pendingHubRedirect) {
            return
        }
        HubActivity.start(this)
        // Clearing both flags makes one opened push cause one redirect.
        pendingHubRedirect = false
        intentParser.isPushOpened = false
    }

    override fun onPause() {
        super.onPause()
        pendingHubRedirect = intentParser.isPushOpened
    }

    private fun saveReferralFlag(referral: Boolean) {
        // apply writes in the background, so a read right after still sees the new value in
        // memory.
        AppRegistry.instance.defaultPreferences.edit()
            .putBoolean(referralKey, referral)
            .apply()
    }

    private fun checkInstallReferrer() {
        val referral = referralFlag
        // Once a lookup has succeeded, later launches never connect again.
        if (referral) {
            return
        }

        referrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient.startConnection(object: InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    // Only OK saves the flag; the two failure codes send an event but leave it
                    // false, so the next onCreate tries again, and any other code does nothing.
                    InstallReferrerResponse.OK -> {
                        val response = referrerClient.installReferrer
                        // The timestamps are in seconds, as the referrer API gives them.
                        fun responseData(): JSONObject = JSONObject().apply {
                            put("referrer_url", response.installReferrer)
                            put("referrer_click_timestamp", response.referrerClickTimestampSeconds)
                            put("install_timestamp", response.installBeginTimestampSeconds)
                        }
                        val event = ActionEvent(AnalyticsEventName.SCREEN_LANDING.amplitude)
                        event.record(AnalyticsEventName.INSTALL_APP_USING_REFERRER_URL, responseData())

                        referrerClient.endConnection()
                        saveReferralFlag(true)
                    }
                    InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        val event = ActionEvent(AnalyticsEventName.SCREEN_LANDING.amplitude)
                        event.track(AnalyticsEventName.INSTALL_APP_REFERRER_FEATURE_NOT_SUPPORTED)
                        referrerClient.endConnection()
                    }
                    InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        val event = ActionEvent(AnalyticsEventName.SCREEN_LANDING.amplitude)
                        event.track(AnalyticsEventName.INSTALL_APP_REFERRER_SERVICE_NOT_AVAILABLE)
                        referrerClient.endConnection()
                    }
                }
            }

            // A lost connection is ignored and never retried in this session.
            override fun onInstallReferrerServiceDisconnected() {
            }

        })
    }

    /**
     * Listeners tied to this activity are dropped when it stops; the returned Task is not used by
     * onCreate.
     */
    private fun handleDynamicLink(): Task<PendingDynamicLinkData> {
        return FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { data ->
                val deepLink = data?.link?.toString()
                // A null result, a missing link or an unparsable one all give a null route and
                // fall through.
                val route = deepLink?.let { DeepLinkParser.parseDeepLink(it) }

                if (route != null) {
                    coordinator.navigateTo(route)
                    // Clearing the intent keeps parseDeepLink and the notification handler from
                    // acting on the same link again.
                    clearIntentData()
                    return@addOnSuccessListener
                }

                intentParser.handleIntent(intent)?.let {
                    coordinator.navigateTo(it)
                    clearIntentData()
                    return@addOnSuccessListener
                }

                parseDeepLink(intent)?.let {
                    coordinator.navigateTo(it)
                    clearIntentData()
                    return@addOnSuccessListener
                }

                coordinator.checkServicesAndNavigate()
            }
            .addOnFailureListener(this) {
                // On failure only the notification handler is tried, not the action/data parse.
                val route = intentParser.handleIntent(intent)
                route?.let {
                    coordinator.navigateTo(it)
                    clearIntentData()
                    return@addOnFailureListener
                }

                coordinator.checkServicesAndNavigate()
            }
    }

    private fun finishIfLaunchScreen() {
        val session = UserSession.instance
        if (session.isLoggedIn()) {
            return
        }
        val container = R.id.child_fragment
        // The check is against the fragment in the container the navigator was given.
        val currentFragment = this.supportFragmentManager.findFragmentById(container)
        if (currentFragment == null || currentFragment !is LaunchScreenFragment) {
            return
        }
        finish()
    }

    private fun clearIntentData() {
        // Reassigning the same object calls setIntent; with action and data null, parseDeepLink
        // then returns null for it.
        intent = intent.apply {
            removeExtra("linkUrl")
            action = null
            data = null
        }
    }

    /**
     * Both action and data are needed; a VIEW intent with no data gives null.
     */
    private fun parseDeepLink(intent: Intent?): DeepLink? {
        if (intent == null) {
            return null
        }

        val action = intent.action
        val data = intent.data
        if (action == null || data == null) {
            return null
        }

        return DeepLinkParser.parseDeepLink(data.toString())
    }

    companion object {
        fun start(context: Context): Intent {
            val intent = Intent(context, LandingViewActivity::class.java).apply {
                // CLEAR_TOP removes activities above an existing instance; NEW_TASK allows a start
                // from a context that is not an activity.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
            return intent
        }
    }
}
