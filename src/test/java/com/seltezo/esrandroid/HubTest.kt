/*
 * Robolectric tests of what follows sign-in. Each test signs up and logs in through AppHarness,
 * then either delivers an intent to the running launcher or builds HubActivity for a chosen tab.
 * Robolectric starts no activity by itself, so the tests read started intents from the shadows and
 * build the next activity with Robolectric.buildActivity. They call AppHarness.idle after every
 * action so fragment transactions and server replies settle before the next assertion. Screens are
 * checked by the name AppHarness.screen reports for an activity.
 */
package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import app.auth2.UserSession
import app.auth3.AppNavigator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.core.views.SettingsBottomDialogFragment
import com.seltezo.esrandroid.core.views.WebViewActivity
import com.seltezo.esrandroid.service.FirebasePushMessageService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import com.seltezo.esrandroid.AppHarness.screen

/** After sign-in, the gates, the hub and its tabs, sub-screens, links, pushes, sign out. */
@RunWith(AppRunner::class)
class HubTest {
    /**
     * The server is started once, before the first test, and every test signs up a new rider
     * against it.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    /**
     * Clicks the view, then idles the app so that the fragment it shows or the activity it starts
     * can be read right away.
     */
    private fun click(a: FragmentActivity, id: Int) {
        a.findViewById<View>(id).performClick()
        AppHarness.idle()
    }

    /**
     * A rider freshly signed up and logged in through the app's screens. With the permissions
     * granted beforehand the gates lead past the what's-new walkthrough to the hub.
     */
    private fun signedIn(grant: Boolean = true): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        // Permissions granted before sign-up let the gates pass straight to the walkthrough;
        // without them the landing stops at the location gate.
        if (grant) shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        val landing = AppHarness.signUpAndLogIn() as FragmentActivity
        if (grant) {
            assertEquals("CoordinatedWalkthroughFragment", screen(landing))
            click(landing, R.id.close_button)
            // Reading the hub intent here takes it off the queue of started activities, so later
            // reads only see what the test itself starts.
            assertEquals(HubActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
        return landing
    }

    /** The intent reaches the running launcher; the screen it starts. */
    private fun deliver(landing: FragmentActivity, intent: Intent, screen: Class<*>): Intent {
        // Goes through onNewIntent, as when a link or a notification tap reaches the launcher
        // while it is already running.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(landing, intent)
        AppHarness.idle()
        // Drains every started intent until the queue returns null, so an earlier intent can't be
        // mistaken for the one wanted.
        val started = generateSequence { shadowOf(landing).nextStartedActivity }.toList()
        // first throws when no intent matches, which fails the test.
        return started.first { it.component?.className == screen.name }
    }

    /**
     * setup() runs create, start and resume on the hub, opened at the given tab.
     */
    private fun hub(tab: HubActivity.Tab) = Robolectric.buildActivity(HubActivity::class.java,
        HubActivity.hubIntent(RuntimeEnvironment.getApplication(), tab)).setup().get().also { AppHarness.idle() }

    @Test
    fun gatesLeadFromLoginToTheHub() {
        val landing = signedIn(grant = false)
        assertEquals("LocationPermissionFragment", screen(landing))
        shadowOf(landing.application).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        // The permissions are granted before the button is clicked, so the fragment finds them
        // granted and moves on to the next gate.
        click(landing, R.id.grant_permission)
        assertEquals("NotificationPermissionFragment", screen(landing))
        // Close skips the gate without granting it, which the app records as "later".
        click(landing, R.id.close)
        assertEquals("MotionPermissionFragment", screen(landing))
        click(landing, R.id.close)
        assertEquals("CoordinatedWalkthroughFragment", screen(landing))
        // Turned while the walkthrough shows, the launch screen comes back and goes on to the hub
        // (the walkthrough shows once); signedIn() closes it with its button.
        val intent = shadowOf(AppHarness.recreate(landing)).nextStartedActivity
        assertEquals(HubActivity::class.java.name, intent.component?.className)
        val hub = Robolectric.buildActivity(HubActivity::class.java, intent).setup().get()
        AppHarness.idle()
        assertEquals("GoRide", screen(hub))
        // The "later" choices are kept: the next start goes straight past the gates.
        AppNavigator.checkServicesAndNavigate()
        AppHarness.idle()
        assertEquals(HubActivity::class.java.name, shadowOf(landing).nextStartedActivity.component?.className)
    }

    @Test
    fun eachTabOpensItsFragment() {
        signedIn()
        val hub = hub(HubActivity.Tab.Explore)
        val nav = hub.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Each menu item is paired with the fragment name expected after it is selected, for
        // example action_goride with "GoRide".
        for ((item, fragment) in listOf(R.id.action_explore to "ExploreFragment",
            R.id.action_challenges to "GamingAreaFragment", R.id.action_goride to "GoRide",
            R.id.action_teldalia to "BuyTeldaLiaFragment", R.id.action_profile to "ProfileFragment")) {
            // Setting selectedItemId fires the item listener, just as a tap does.
            nav.selectedItemId = item
            AppHarness.idle()
            assertEquals(fragment, screen(hub))
        }
        // The loop ends on the profile tab, so the rider's first name should be visible.
        assertTrue(AppHarness.visibleTexts(hub).toString(), UserSession.getUserFirstName() in AppHarness.visibleTexts(hub))
    }

    @Test
    fun messagesTabOpensTheMessagesScreenThroughTheIntent() {
        signedIn()
        // The Messages tab shows no fragment inside the hub; it starts the full-screen activity
        // instead.
        val opened = shadowOf(hub(HubActivity.Tab.Messages)).nextStartedActivity
        assertEquals(PortraitFullScreenActivity::class.java.name, opened.component?.className)
        val screen = Robolectric.buildActivity(PortraitFullScreenActivity::class.java, opened).setup().get()
        AppHarness.idle()
        assertEquals("UserMessagesFragment", screen(screen))
        // A freshly signed-up rider has received no messages, so the empty-state text shows.
        assertTrue(screen.getString(R.string.error_empty_received_messages) in AppHarness.visibleTexts(screen))
    }

    @Test
    fun deepLinkOpensTheRiderItNames() {
        val landing = signedIn()
        // The second account is created after sign-in, so the link names a rider other than the
        // one logged in.
        AppHarness.createAccount("otto@example.com", "otherrider", "Secret123")
        val opened = deliver(landing, Intent(Intent.ACTION_VIEW, Uri.parse("https://esr.example/rider/otherrider")),
            PortraitFullScreenActivity::class.java)
        val screen = Robolectric.buildActivity(PortraitFullScreenActivity::class.java, opened).setup().get()
        AppHarness.idle()
        assertEquals("ProfileFragment", screen(screen))
        assertTrue("otherrider" in AppHarness.visibleTexts(screen))
    }

    @Test
    fun deepLinkToTheRidersOwnNameOpensTheProfileTab() {
        val landing = signedIn()
        // The name is upper-cased, so the link still has to be recognised as the rider's own
        // regardless of case.
        val own = UserSession.getUserFirstName().uppercase()
        val opened = deliver(landing, Intent(Intent.ACTION_VIEW, Uri.parse("https://esr.example/rider/$own")),
            HubActivity::class.java)
        // The default of -1 makes a missing TAB extra fail the comparison.
        assertEquals(HubActivity.Tab.Profile.tabId, opened.getIntExtra("TAB", -1))
    }

    /** The intent of the notification that a push naming the lobby shows. */
    private fun lobbyPushTap(): Intent {
        val service = Robolectric.buildService(FirebasePushMessageService::class.java).create().get()
        // The RemoteMessage is built from raw bundle keys: the gcm.n.* entries carry the
        // notification's title and body, and link_url names the screen.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Lobby"); putString("gcm.n.body", "Crash alert")
            putString("link_url", "esr://lobby")
        }))
        // single fails unless exactly one notification titled "Lobby" was posted.
        val notification = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString(Notification.EXTRA_TITLE) == "Lobby" }
        // The shadow of the PendingIntent holds the intent a tap would send.
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun pushTapOpensTheScreenItNames() {
        val landing = signedIn()
        // The tap reaches the launcher that is already running.
        val opened = deliver(landing, lobbyPushTap(), HubActivity::class.java)
        val hub = Robolectric.buildActivity(HubActivity::class.java, opened).setup().get()
        AppHarness.idle()
        // Unpaid: the purchase check stays in force, the Teldalia tab offers the purchase.
        assertEquals("BuyTeldaLiaFragment", screen(hub))
    }

    @Test
    fun pushTapThatStartsTheLauncherOpensTheScreenItNames() {
        signedIn()
        // Here the launcher is started fresh with the tap intent, as on a cold start from the
        // notification.
        val landing = Robolectric.buildActivity(LandingViewActivity::class.java, lobbyPushTap()).setup().get()
        AppHarness.idle()
        val started = generateSequence { shadowOf(landing).nextStartedActivity }.toList()
        // started.toString() names every intent that was started when none of them carries the
        // Teldalia tab.
        assertTrue(started.toString(), started.any { it.getIntExtra("TAB", -1) == HubActivity.Tab.Teldalia.tabId })
    }

    @Test
    fun newPushTokenIsRegisteredWithTheServer() {
        signedIn()
        // The service calls onNewToken directly, without any Firebase traffic.
        Robolectric.buildService(FirebasePushMessageService::class.java).create().get().onNewToken("push-token-1")
        AppHarness.idle()
        // The server keeps the token under the rider's uid, read from the session.
        assertEquals("push-token-1", AppHarness.startServer().pushToken(UserSession.instance.getUid()))
    }

    @Test
    fun signOutReturnsToTheLaunchScreen() {
        val landing = signedIn(grant = false)
        assertEquals("LocationPermissionFragment", screen(landing))
        // Closing the location gate without granting it logs the rider out and starts the launcher
        // again.
        click(landing, R.id.close)
        assertFalse(UserSession.isLoggedIn())
        val started = shadowOf(landing).nextStartedActivity
        assertEquals(LandingViewActivity::class.java.name, started.component?.className)
        val again = Robolectric.buildActivity(LandingViewActivity::class.java, started).setup().get()
        AppHarness.idle()
        // The new launcher begins at the launch screen, not at the gates.
        assertEquals("LaunchScreenFragment", screen(again))
    }

    @Test
    fun settingsOpenHelpInviteAndSupport() {
        signedIn()
        val hub = hub(HubActivity.Tab.GoRide)
        click(hub, R.id.config_button)
        // filterIsInstance picks the settings sheet out from any other child fragments, and single
        // fails unless exactly one is shown.
        val sheet = AppHarness.topFragment(hub)!!.childFragmentManager.fragments.filterIsInstance<SettingsBottomDialogFragment>().single()
        // The three rows are clicked in this order, and each gives one started intent, so index 0
        // is help, 1 is invite and 2 is support.
        val opened = listOf(R.id.help_group, R.id.invite_group, R.id.support_group).map {
            sheet.requireView().findViewById<View>(it).performClick()
            AppHarness.idle()
            shadowOf(hub).nextStartedActivity
        }
        assertEquals(WebViewActivity::class.java.name, opened[0].component?.className)
        assertTrue(opened[0].getStringExtra("url")!!.startsWith("https://"))
        // Invite and support both open a mail composer through ACTION_SENDTO.
        assertEquals(listOf(Intent.ACTION_SENDTO, Intent.ACTION_SENDTO), opened.drop(1).map { it.action })
        assertTrue(opened[1].data.toString(), opened[1].data.toString().startsWith("mailto:?subject="))
        // The support mail carries the rider's username in percent-encoded form inside its mailto
        // data.
        assertTrue(opened[2].data.toString(), "Username%3A%20${UserSession.getUserFirstName()}" in opened[2].data.toString())
        // The sheet is gone once the rows are used, whether it is still being removed or already
        // detached.
        assertTrue(sheet.isRemoving || !sheet.isAdded)
    }

    @Test
    fun hubExitDialogEndsTheApp() {
        signedIn()
        val hub = hub(HubActivity.Tab.Explore)
        // Back on the hub shows an exit dialog instead of finishing the activity.
        hub.onBackPressedDispatcher.onBackPressed()
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        // ShadowProcess records the kill, so the test can check it without ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
