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
}
