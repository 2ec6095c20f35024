package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.auth3.AppNavigator
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.auth2.UserSession
import com.google.firebase.messaging.RemoteMessage
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.service.FirebasePushMessageService
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.RuntimeEnvironment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import com.seltezo.esrandroid.core.views.HubActivity
import org.robolectric.Shadows.shadowOf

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

    @Test
    fun gatesLeadFromLoginToTheHub() {
        val landing = AppHarness.launch() as FragmentActivity
        AppHarness.chooseLocalEndpoint()
        AppHarness.signIn()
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
        println(AppHarness.visibleTexts(landing))
        click(landing, R.id.close_button)
        val intent = shadowOf(landing).nextStartedActivity
        assertEquals(HubActivity::class.java.name, intent.component?.className)
        val hub = Robolectric.buildActivity(HubActivity::class.java, intent).setup().get()
        AppHarness.idle()
        println(screen(hub))
        println(AppHarness.visibleTexts(hub))
    }

    @Test
    fun eachTabOpensItsFragment() {
        AppHarness.launch()
        AppHarness.chooseLocalEndpoint()
        val uid = AppHarness.signIn("tabrider")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        val hub = Robolectric.buildActivity(HubActivity::class.java,
            HubActivity.hubIntent(app, HubActivity.Tab.Explore)).setup().get()
        AppHarness.idle()
        val nav = hub.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        for ((item, fragment) in listOf(R.id.action_explore to "ExploreFragment",
            R.id.action_challenges to "GamingAreaFragment", R.id.action_goride to "GoRide",
            R.id.action_teldalia to "BuyTeldaLiaFragment", R.id.action_profile to "ProfileFragment")) {
            nav.selectedItemId = item
            AppHarness.idle()
            println(fragment + ": " + AppHarness.visibleTexts(hub))
            assertEquals(fragment, screen(hub))
        }
    }

    @Test
    fun messagesTabOpensTheMessagesScreenThroughTheIntent() {
        signedInLanding()
        val app = RuntimeEnvironment.getApplication()
        val hub = Robolectric.buildActivity(HubActivity::class.java,
            HubActivity.hubIntent(app, HubActivity.Tab.Messages)).setup().get()
        AppHarness.idle()
        val opened = shadowOf(hub).nextStartedActivity
        assertEquals(PortraitFullScreenActivity::class.java.name, opened.component?.className)
        val screen = Robolectric.buildActivity(PortraitFullScreenActivity::class.java, opened).setup().get()
        AppHarness.idle()
        assertEquals("UserMessagesFragment", screen(screen))
        println(AppHarness.visibleTexts(screen))
    }

    /** The launcher with the local endpoint, a signed-in rider and the permissions granted. */
    private fun signedInLanding(): ActivityController<LandingViewActivity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val landing = Robolectric.buildActivity(LandingViewActivity::class.java, intent).setup()
        AppHarness.idle()
        AppHarness.chooseLocalEndpoint()
        AppHarness.signIn("rider" + System.nanoTime())
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        return landing
    }

    /** Opens the intent the way the system does when it is sent to the running launcher. */
    private fun deliver(landing: ActivityController<LandingViewActivity>, intent: Intent, screen: Class<*>): Intent {
        landing.newIntent(intent)
        AppHarness.idle()
        assertEquals("CoordinatedWalkthroughFragment", screen(landing.get()))
        click(landing.get(), R.id.close_button)
        val started = generateSequence { shadowOf(landing.get()).nextStartedActivity }.toList()
        return started.first { it.component?.className == screen.name }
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
        println(AppHarness.visibleTexts(screen))
    }

    @Test
    fun pushTapOpensTheScreenItNames() {
        val landing = signedInLanding()
        val service = Robolectric.buildService(FirebasePushMessageService::class.java).create().get()
        service.onNewToken("push-token")
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Lobby"); putString("gcm.n.body", "Crash alert")
            putString("link_url", "esr://lobby")
        }))
        val notification = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val tapped = shadowOf(notification.contentIntent).savedIntent
        val opened = deliver(landing, tapped, HubActivity::class.java)
        val hub = Robolectric.buildActivity(HubActivity::class.java, opened).setup().get()
        AppHarness.idle()
        assertEquals("BuyTeldaLiaFragment", screen(hub))
    }

    @Test
    fun signOutReturnsToTheLaunchScreen() {
        val landing = signedInLanding()
        shadowOf(landing.get().application).denyPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        AppNavigator.checkServicesAndNavigate()
        AppHarness.idle()
        assertEquals("LocationPermissionFragment", screen(landing.get()))
        click(landing.get(), R.id.close)
        assertEquals(false, UserSession.isLoggedIn())
        val started = shadowOf(landing.get()).nextStartedActivity
        assertEquals(LandingViewActivity::class.java.name, started.component?.className)
        val again = Robolectric.buildActivity(LandingViewActivity::class.java, started).setup().get()
        AppHarness.idle()
        assertEquals("LaunchScreenFragment", screen(again))
    }

    @Test
    fun hubExitDialogEndsTheApp() {
        signedInLanding()
        val hub = Robolectric.buildActivity(HubActivity::class.java,
            HubActivity.hubIntent(RuntimeEnvironment.getApplication(), HubActivity.Tab.Explore)).setup().get()
        AppHarness.idle()
        hub.onBackPressedDispatcher.onBackPressed()
        AppHarness.idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        assertEquals(true, ShadowProcess.wasKilled(android.os.Process.myPid()))
    }
}
