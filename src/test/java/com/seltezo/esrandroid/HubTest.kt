package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.auth2.UserSession
import app.auth3.AppNavigator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess

/** Issue 5: after sign-in, the gates, the hub and its tabs, sub-screens, links, pushes, sign out. */
@RunWith(AppRunner::class)
class HubTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    private fun screen(a: FragmentActivity) = a.supportFragmentManager.fragments.lastOrNull()?.javaClass?.simpleName

    private fun click(a: FragmentActivity, id: Int) {
        a.findViewById<View>(id).performClick()
        AppHarness.idle()
    }

    /** The launcher on the local endpoint with a signed-in rider, the permissions granted or not. */
    private fun signedInLanding(grant: Boolean = true): ActivityController<LandingViewActivity> {
        val app = RuntimeEnvironment.getApplication()
        val landing = Robolectric.buildActivity(LandingViewActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        AppHarness.idle()
        AppHarness.chooseLocalEndpoint()
        AppHarness.signIn("rider" + System.nanoTime())
        if (grant) shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        return landing
    }

    /** The intent reaches the running launcher; past the what's-new walkthrough, the screen started. */
    private fun deliver(landing: ActivityController<LandingViewActivity>, intent: Intent, screen: Class<*>): Intent {
        landing.newIntent(intent)
        AppHarness.idle()
        assertEquals("CoordinatedWalkthroughFragment", screen(landing.get()))
        click(landing.get(), R.id.close_button)
        val started = generateSequence { shadowOf(landing.get()).nextStartedActivity }.toList()
        return started.first { it.component?.className == screen.name }
    }

    private fun hub(tab: HubActivity.Tab) = Robolectric.buildActivity(HubActivity::class.java,
        HubActivity.hubIntent(RuntimeEnvironment.getApplication(), tab)).setup().get().also { AppHarness.idle() }

    @Test
    fun gatesLeadFromLoginToTheHub() {
        val landing = signedInLanding(grant = false).get()
        AppNavigator.checkServicesAndNavigate()
        AppHarness.idle()
        assertEquals("LocationPermissionFragment", screen(landing))
        shadowOf(landing.application).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        click(landing, R.id.grant_permission)
        assertEquals("NotificationPermissionFragment", screen(landing))
        click(landing, R.id.close)
        assertEquals("MotionPermissionFragment", screen(landing))
        click(landing, R.id.close)
        assertEquals("CoordinatedWalkthroughFragment", screen(landing))
        click(landing, R.id.close_button)
        val intent = shadowOf(landing).nextStartedActivity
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
        signedInLanding()
        val hub = hub(HubActivity.Tab.Explore)
        val nav = hub.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        for ((item, fragment) in listOf(R.id.action_explore to "ExploreFragment",
            R.id.action_challenges to "GamingAreaFragment", R.id.action_goride to "GoRide",
            R.id.action_teldalia to "BuyTeldaLiaFragment", R.id.action_profile to "ProfileFragment")) {
            nav.selectedItemId = item
            AppHarness.idle()
            assertEquals(fragment, screen(hub))
        }
        assertTrue(AppHarness.visibleTexts(hub).toString(), UserSession.getUserFirstName() in AppHarness.visibleTexts(hub))
    }

    @Test
    fun messagesTabOpensTheMessagesScreenThroughTheIntent() {
        signedInLanding()
        val opened = shadowOf(hub(HubActivity.Tab.Messages)).nextStartedActivity
        assertEquals(PortraitFullScreenActivity::class.java.name, opened.component?.className)
        val screen = Robolectric.buildActivity(PortraitFullScreenActivity::class.java, opened).setup().get()
        AppHarness.idle()
        assertEquals("UserMessagesFragment", screen(screen))
        assertTrue(screen.getString(R.string.error_empty_received_messages) in AppHarness.visibleTexts(screen))
    }

    @Test
    fun deepLinkOpensTheRiderItNames() {
        val landing = signedInLanding()
        val other = AppHarness.startServer().addRider("otherrider", "Otto", "otto@example.com").get("userId").asInt
        val opened = deliver(landing, Intent(Intent.ACTION_VIEW, Uri.parse("https://esr.example/rider/$other")),
            PortraitFullScreenActivity::class.java)
        val screen = Robolectric.buildActivity(PortraitFullScreenActivity::class.java, opened).setup().get()
        AppHarness.idle()
        assertEquals("ProfileFragment", screen(screen))
        assertTrue("otherrider" in AppHarness.visibleTexts(screen))
    }

    @Test
    fun pushTapOpensTheScreenItNames() {
        val landing = signedInLanding()
        val service = Robolectric.buildService(FirebasePushMessageService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Lobby"); putString("gcm.n.body", "Crash alert")
            putString("link_url", "esr://lobby")
        }))
        val notification = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val opened = deliver(landing, shadowOf(notification.contentIntent).savedIntent, HubActivity::class.java)
        val hub = Robolectric.buildActivity(HubActivity::class.java, opened).setup().get()
        AppHarness.idle()
        // Unpaid: the purchase check stays in force, the Teldalia tab offers the purchase.
        assertEquals("BuyTeldaLiaFragment", screen(hub))
    }

    @Test
    fun signOutReturnsToTheLaunchScreen() {
        val landing = signedInLanding(grant = false).get()
        AppNavigator.checkServicesAndNavigate()
        AppHarness.idle()
        assertEquals("LocationPermissionFragment", screen(landing))
        click(landing, R.id.close)
        assertFalse(UserSession.isLoggedIn())
        val started = shadowOf(landing).nextStartedActivity
        assertEquals(LandingViewActivity::class.java.name, started.component?.className)
        val again = Robolectric.buildActivity(LandingViewActivity::class.java, started).setup().get()
        AppHarness.idle()
        assertEquals("LaunchScreenFragment", screen(again))
    }

    @Test
    fun hubExitDialogEndsTheApp() {
        signedInLanding()
        val hub = hub(HubActivity.Tab.Explore)
        hub.onBackPressedDispatcher.onBackPressed()
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
