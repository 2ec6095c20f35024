/*
 * Routes the app between the auth flow, onboarding steps and the hub sections, from one shared
 * object that holds a weak reference to the live activity. A call to checkServicesAndNavigate
 * first requires Google Play services to report success. It then asks AuthFlowCoordinator,
 * PermissionFlowCoordinator and WhatsNewCoordinator, in that order, for a fragment and shows the
 * first one returned. When none returns a fragment, it launches MySpin if connected, shows email
 * verification if required, or opens the section stored by navigateTo. setCoordinatedActivity must
 * be called first, because fragment transactions and launches rely on the bound activity.
 */
package app.auth3

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.lang.ref.WeakReference
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.auth2.UserSession
import app.connectivity.ConnectivityState
import app.context.AppRegistry
import app.contract.RecordingBlocker
import app.route.DeepLink
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.gaming.GameActivity
import com.seltezo.esrandroid.auth.enums.EmailVerificationStatus
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity
import com.seltezo.esrandroid.auth.view.fragments.EmailVerificationFragment
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.myspin.activities.MySpinGoride
import com.seltezo.esrandroid.myspin.activities.UnauthenticatedMySpinActivity
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.model.LatLng

/**
 * Single top-level navigator that holds the live activity reference and decides which screen
 * or section is shown next.
 */
object AppNavigator : HostCoordinator {
    /**
     * Returns the same singleton, for callers that reach it through an instance property.
     */
    val instance get() = this

    /** Holds the live activity so all navigation operations can access it. */
    private var coordinatedActivity: CoordinatedActivity? = null

    /** Permission result callback, read back through [getPermissionResultHandler]. */
    private var permissionResultHandler: ((requestCode: Int, permissions: Array<String>, results: IntArray) -> Unit)? = null

    /** Activity result callback, read back through [getActivityResultHandler]. */
    private var activityResultHandler: ((Int, Int, Intent?) -> Unit)? = null

    /** Section requested via [navigateTo]; consumed by [navigateToStartScreen] when all gates are passed. */
    private var currentSection: DeepLink = DeepLink.Notifications

    /** Skips the email verification check. */
    private var skipChecks = false

    /** Complete auth sign-in, sign-up, and returning-user screen flows. */
    var authCoordinator = AuthFlowCoordinator(this)
        /**
         * Only this object replaces the coordinator, and returnToLanding does so to discard all
         * auth state at once.
         */
        private set

    /** Supplies the next screen once the auth flow has none. */
    private val mySpinCoordinator = PermissionFlowCoordinator(this)

    /** Supplies the next screen once [mySpinCoordinator] has none. */
    private val noAccountCoordinator = WhatsNewCoordinator(this)

    /** Launches MySpin, or the blocked screen when the user or location services are not ready. */
    private fun launchMySpinGate() {
        // Logged-out users get the unauthenticated screen with the authentication reason before
        // the location status is read.
        if (!UserSession.instance.isLoggedIn()) {
            // getActivity throws AssertionError when no activity is bound, so this path needs
            // setCoordinatedActivity to have run.
            val activity = getActivity()
            UnauthenticatedMySpinActivity.start(RecordingBlocker.AuthenticationMissing, activity)
            return
        }
        // PermissionDenied and AirplaneModeActive both map to the location-permission reason,
        // while Disabled maps to the background-permission reason; any other state does nothing.
        when (AppRegistry.instance.locationServicesStatus) {
            ConnectivityState.PermissionDenied -> {
                showMySpinBlocked(RecordingBlocker.LocationPermissionDisabled)
            }
            ConnectivityState.Disabled -> {
                showMySpinBlocked(RecordingBlocker.BackgroundPermissionDisabled)
            }
            ConnectivityState.AirplaneModeActive -> {
                showMySpinBlocked(RecordingBlocker.LocationPermissionDisabled)
            }
            ConnectivityState.Active -> {
                // On Active, MySpin starts and the current activity is finished together with the
                // activities below it in the task that share its affinity.
                MySpinGoride.launch(getActivity())
                getActivityOrNull()?.finish()
                getActivityOrNull()?.finishAffinity()
            }
            else -> {}
        }
    }

    private fun getGoogleApiAvailability(): GoogleApiAvailability = GoogleApiAvailability.getInstance()

    // Without a bound activity, error code 10 is reported.
    private fun getGooglePlayErrorCode(): Int = getActivityOrNull()?.let {
        // isGooglePlayServicesAvailable returns 0 when services are usable, and
        // checkServicesAndNavigate relies on that value.
        getGoogleApiAvailability().isGooglePlayServicesAvailable(it)
    } ?: 10

    /**
     * The weak reference may already be cleared, so this can return null even after binding;
     * callers that tolerate a missing activity use this instead of getActivity.
     */
    private fun getActivityOrNull(): AppCompatActivity? = coordinatedActivity?.getActivity()

    /** Container for shown fragments, defaulting to the standard fragment container. */
    private fun getContainerId(): Int = coordinatedActivity?.getContainerId() ?: R.id.fragment_container

    /**
     * Builds the intent for the requested section, then launches it; most sections are stacked on
     * top of the hub's GoRide tab.
     */
    private fun launchSection(section: DeepLink, context: Context) {
        // The when yields a nullable intent: Notifications yields null, and Settings2 opens the
        // store page and returns before any intent is launched.
        val sectionIntent = when(section) {
            is DeepLink.Challenge ->
                GameActivity.challengeIntent(context, section.gameId, section.challengeId)

            is DeepLink.Game ->
                GameActivity.gameIntent(context, section.gameId)

            is DeepLink.Search -> HubActivity.hubIntent(context, HubActivity.Tab.Challenges)
            is DeepLink.Story -> {
                // Story and Message open the same full-screen story fragment, keyed by storyId and
                // contentId respectively.
                val story = DisplayFragment.Story(section.storyId)
                HubActivity.ensureHubOpen(context)
                PortraitFullScreenActivity.createIntent(context = context, fragment = story)
            }

            is DeepLink.Message -> {
                val story = DisplayFragment.Story(section.contentId)
                HubActivity.ensureHubOpen(context)
                PortraitFullScreenActivity.createIntent(context = context, fragment = story)
            }

            is DeepLink.Lobby -> {
                HubActivity.hubIntent(context, HubActivity.Tab.Teldalia)
            }

            is DeepLink.Map2 -> {
                HubActivity.ensureHubOpen(context)
                PortraitFullScreenActivity.createIntent(context,
                    DisplayFragment.DalriTec
                )
            }

            is DeepLink.Invite -> {
                HubActivity.ensureHubOpen(context)
                PortraitFullScreenActivity.createIntent(
                    context = context,
                    fragment = DisplayFragment.DalriTecInvitation(section.inviteId)
                )
            }

            is DeepLink.RiderName -> {
                // The comparison ignores case, so a link name of "anna" against first name "Anna"
                // opens the user's own Profile tab instead of a profile-by-name page.
                if(!section.name.equals(UserSession.instance.getUserFirstName(),true)) {
                    HubActivity.ensureHubOpen(context)
                    PortraitFullScreenActivity.createIntent(
                        context,
                        DisplayFragment.ProfileByName(section.name)
                    )
                } else {
                    HubActivity.hubIntent(context, HubActivity.Tab.Profile)
                }
            }

            is DeepLink.Rider -> {
                // A link carrying the signed-in user's own uid goes to the Profile tab instead of
                // a separate profile page.
                if(section.riderId != UserSession.instance.getUid()) {
                    HubActivity.ensureHubOpen(context)
                    PortraitFullScreenActivity.createIntent(
                        context,
                        DisplayFragment.Profile(section.riderId)
                    )
                } else {
                    HubActivity.hubIntent(context, HubActivity.Tab.Profile)
                }
            }

            is DeepLink.LocalSearch -> {
                // The link's latitude and longitude are wrapped into a LatLng for the nearby
                // fragment.
                HubActivity.ensureHubOpen(context)
                PortraitFullScreenActivity.createIntent(
                    context,
                    DisplayFragment.NearHere(LatLng(section.latitude, section.longitude))
                )
            }

            is DeepLink.Profile -> {
                HubActivity.ensureHubOpen(context)
                PortraitFullScreenActivity.createIntent(
                    context,
                    DisplayFragment.NearMe
                )
            }

            is DeepLink.Settings2 -> {
                HubActivity.ensureHubOpen(context)
                // Returns early, so the shared launch step below is skipped for this section.
                openPlayStore(context)
                return
            }

            is DeepLink.Notifications -> {
                HubActivity.ensureHubOpen(context)
                // A null intent falls through to the elvis branch below, which calls ensureHubOpen
                // again.
                null
            }

            is DeepLink.Feed -> {
                HubActivity.ensureHubOpen(context)
                PortraitFullScreenActivity.createIntent(
                    context,
                    DisplayFragment.ProfileEdit
                )
            }
        }
        // When the condition holds, the intent starts alone. Otherwise startActivities launches
        // the GoRide hub tab and then the section intent, so the section sits on top and back
        // leads to the hub.
        sectionIntent?.let {
            if(section is DeepLink.Notifications || section == DeepLink.Lobby)
                context.startActivity(sectionIntent)
            else {
                val homeTabIntent = HubActivity.hubIntent(context, HubActivity.Tab.GoRide)
                context.startActivities(arrayOf(homeTabIntent,sectionIntent))
            }
         } ?: HubActivity.ensureHubOpen(context)

    }

    /**
     * Tries the store app URI first and retries with the web URL if no activity handles it.
     * NEW_TASK is needed because the only caller passes the application context.
     */
    private fun openPlayStore(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            intent.data = Uri.parse("market://details?id=com.example.motoapp")
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Play Store app is not installed; fall back to the browser.
            intent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.motoapp")
            context.startActivity(intent)
        }
    }

    /**
     * Order matters: each coordinator is asked only after the earlier ones return null, and the
     * session side effects between them run only once the previous gate has passed.
     */
    private fun navigateToStartScreen() {
        authCoordinator.resolveStartFragment()?.let { fragment ->
            showFragment(fragment)
            return
        }
        val session = UserSession.instance
        // The analytics user id is set only when the auth flow has no screen left to show.
        session.setAnalyticsUserId()
        mySpinCoordinator.nextFragment()?.let { fragment ->
            showFragment(fragment)
            return
        }
        // initSession runs only after the permission flow returns no fragment.
        session.initSession()
        noAccountCoordinator.createFragment()?.let { fragment ->
            showFragment(fragment)
            return
        }
        val registry = AppRegistry.instance
        // A connected MySpin overrides any requested section.
        if (registry.mySpin.isConnected()) {
            launchMySpinGate()
            return
        }
        // Email verification is checked only when online and not skipped by startSession or
        // startGuestSession; both requiring states show the same fragment, given the status.
        if (!skipChecks && registry.networkConnectivity.isConnected) {
            val verificationStatus = registry.accountStatusManager.getEmailVerificationStatus()
            when (verificationStatus) {
                EmailVerificationStatus.RequiresConfirmation -> {
                    showFragment(EmailVerificationFragment.newInstance(this, verificationStatus))
                    return
                }

                EmailVerificationStatus.RequiresVerification -> {
                    showFragment(EmailVerificationFragment.newInstance(this, verificationStatus))
                    return
                }

                else -> {}
            }
        }
        // If no activity is bound, navigation stops here without launching a section.
        launchSection(currentSection, getActivityOrNull()?.applicationContext ?: return)
    }

    /** Launches the blocked-state activity then closes the current activity. */
    private fun showMySpinBlocked(reason: RecordingBlocker) {
        // Does nothing unless MySpin is connected. Unlike the Active branch of launchMySpinGate,
        // only the current activity finishes.
        if (!AppRegistry.instance.mySpin.isConnected()) return
        UnauthenticatedMySpinActivity.start(reason, getActivity())
        getActivityOrNull()?.finish()
    }

    /**
     * Replaces the container content and adds the transaction to the back stack, so back returns
     * to the previous step; with no activity bound the whole chain is skipped.
     */
    private fun showFragment(fragment: Fragment) {
        getActivityOrNull()?.supportFragmentManager?.beginTransaction()
            ?.replace(getContainerId(), fragment)
            ?.addToBackStack(null)
            ?.commit()
    }

    /**
     * AuthFlowCoordinator.setProvider clears this for the email/password provider and installs its
     * own listener for every other provider.
     */
    override fun setActivityResultListener(listener: ((Int, Int, Intent?) -> Unit)?) {
        activityResultHandler = listener
    }

    override fun checkServicesAndNavigate() {
        // Zero means Play services are usable; any other code leads to the error dialog, or to
        // nothing when no activity is bound.
        if (getGooglePlayErrorCode() == 0) {
            currentSection = currentSection ?: DeepLink.Notifications
            navigateToStartScreen()
            return
        }
        val activity = getActivityOrNull() ?: return
        // The error code is queried again for the dialog, 2404 is passed as its request code, and
        // getErrorDialog may return null, in which case nothing shows.
        getGoogleApiAvailability()
            .getErrorDialog(activity, getGooglePlayErrorCode(), 2404)?.show()
    }

    /**
     * Stored for the activity to read through getPermissionResultHandler; passing null clears it.
     */
    override fun setPermissionResultListener(listener: ((Int, Array<String>, IntArray) -> Unit)?) {
        permissionResultHandler = listener
    }

    /**
     * Throws AssertionError when no activity is bound, unlike getActivityOrNull, which returns null.
     */
    override fun getActivity(): AppCompatActivity =
        coordinatedActivity?.getActivity() ?: throw AssertionError("Coordination may not be blank")

    /**
     * This skips the Play services check. If an earlier gate shows a screen, the section stays
     * stored and is launched by a later pass that clears every gate.
     */
    fun navigateTo(section: DeepLink) {
        currentSection = section
        navigateToStartScreen()
    }

    /** Returns the active activity-result handler for the activity to forward results to. */
    fun getActivityResultHandler(): ((Int, Int, Intent?) -> Unit)? = activityResultHandler

    /** Returns the active permission handler for the activity to forward permission results to. */
    fun getPermissionResultHandler():
            ((requestCode: Int, permissions: Array<String>, results: IntArray) -> Unit)? =
        permissionResultHandler

    /** Binds the live activity and container so the navigator can show fragments. */
    fun setCoordinatedActivity(coordinated: CoordinatedActivity) {
        // Replaces any earlier binding; the activity inside is held only weakly.
        coordinatedActivity = coordinated
    }

    /** Skips the email verification check and continues navigation. */
    fun startSession() {
        // The flag stays set until returnToLanding clears it, so later passes also skip
        // verification.
        skipChecks = true
        checkServicesAndNavigate()
    }

    /** Skips the email verification check and navigates to the [DeepLink.Feed] section. */
    fun startGuestSession() {
        skipChecks = true
        // Overwrites any pending deep link with Feed before navigating.
        currentSection = DeepLink.Feed
        checkServicesAndNavigate()
    }

    /** Resets the auth flow and returns the user to [LandingViewActivity]. */
    fun returnToLanding() {
        skipChecks = false
        // A fresh coordinator drops the form data, provider, path and flags held by the previous
        // one.
        authCoordinator = AuthFlowCoordinator(this)
        val intent = Intent(AppRegistry.instance.application.applicationContext, LandingViewActivity::class.java).apply {
            // With flags set to 0 the landing activity starts on top of the current one, which is
            // not finished here.
            flags = 0
        }
        // Nothing starts when no activity is bound.
        getActivityOrNull()?.startActivity(intent)
    }

    fun onResume() {
    }
    /**
     * Binds a live activity to a specific container.
     */
    class CoordinatedActivity(activity: AppCompatActivity?, private val container: Int) {
        /**
         * The weak reference lets a destroyed activity be collected, which is why getActivity can
         * return null.
         */
        private val activityRef = WeakReference(activity)

        fun getActivity(): AppCompatActivity? {
            return activityRef.get()
        }

        fun getContainerId(): Int {
            return container
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CoordinatedActivity) return false

            // Equality reads the referents at call time, so it changes once a reference is
            // cleared; two instances whose activities were both collected are equal when their
            // containers match.
            if (getActivity() != other.getActivity()) return false
            if (container != other.container) return false

            return true
        }

        override fun hashCode(): Int {
            var result = getActivity()?.hashCode() ?: 0
            // Example: a collected activity with container 7 gives 31 * 0 + 7 = 7.
            result = 31 * result + container
            return result
        }

        override fun toString(): String {
            return "CoordinatedActivity(activity=${getActivity()}, container=$container)"
        }
    }

}
