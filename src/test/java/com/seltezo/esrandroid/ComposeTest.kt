package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.seltezo.esrandroid.core.views.HubActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.ComposeRoutes
import android.content.DialogInterface

/** Issue 14: a post composed through the screens goes out through the upload queue and shows in the feed. */
@RunWith(AppRunner::class)
class ComposeTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    private fun hub(tab: HubActivity.Tab): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(this).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        val landing = AppHarness.signUpAndLogIn() as FragmentActivity
        AppHarness.click(landing, R.id.close_button)
        return Robolectric.buildActivity(HubActivity::class.java, HubActivity.hubIntent(app, tab))
            .setup().get().also { AppHarness.idle() } as FragmentActivity
    }

    /** Answers the dialog shown last with its [button]. */
    private fun answer(button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(button).performClick()
        AppHarness.idle()
    }

    @Test
    fun probe() {
        val hub = hub(HubActivity.Tab.Explore)
        org.robolectric.shadows.ShadowLog.stream = System.out
        AppHarness.click(hub, R.id.compose_button)
        AppHarness.click(hub, R.id.fab_story)
        val compose = AppHarness.followStartedActivity(hub)
        println("SCREEN " + AppHarness.screen(compose) + " " + AppHarness.visibleTexts(compose))
        AppHarness.fill(compose, R.id.bike_title, "Ride to the lake")
        AppHarness.fill(compose, R.id.text_node_ET, "Along the coast")
        AppHarness.click(compose, R.id.image_send)
        answer(DialogInterface.BUTTON_NEGATIVE)
        answer(DialogInterface.BUTTON_POSITIVE)
        println("FINISHING " + compose.isFinishing)
        AppHarness.idleFor(1000, 5)
        println("ROWS " + com.seltezo.esrandroid.model.UploadContent.getAll().map { it.id })
        val wm = androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication())
        println("WORK " + wm.getWorkInfosByTag(com.seltezo.esrandroid.content.ContentUploadManager.UploadContentWorker::class.java.name).get())
        println("POSTED " + ComposeRoutes.of(AppHarness.startServer()).postedTypes())
    }
}
