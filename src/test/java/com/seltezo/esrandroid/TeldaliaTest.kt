package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.contact.PrineVelManager
import com.android.billingclient.api.BillingClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seltezo.esrandroid.AppHarness.screen
import com.seltezo.esrandroid.core.views.HubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.TeldaliaRoutes

/** Issue 13: the Teldalia subscription (J27), emergency contacts and settings (J26), escalation (J25). */
@RunWith(AppRunner::class)
class TeldaliaTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    /** A rider signed up and logged in through the app's screens, on the hub's Teldalia tab. */
    private fun teldaliaTab(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        val landing = AppHarness.signUpAndLogIn()
        AppHarness.click(landing, R.id.close_button)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HubActivity::class.java.name, intent.component?.className)
        val hub = Robolectric.buildActivity(HubActivity::class.java, intent).setup().get()
        AppHarness.idle()
        hub.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_teldalia
        AppHarness.idle()
        return hub
    }

    @Test
    fun unpaidRiderIsOfferedThePurchaseWhichLeavesItUnpaid() {
        val hub = teldaliaTab()
        assertEquals("BuyTeldaLiaFragment", screen(hub))
        AppHarness.click(hub, R.id.purchase_monthly)
        assertEquals(hub.getString(R.string.teldalia_purchase_failure), ShadowToast.getTextOfLatestToast())
        assertEquals("BuyTeldaLiaFragment", screen(hub))
        assertFalse(PrineVelManager.getSdkConfig().isPurchased)
    }

    @Test
    fun paidPurchaseOpensTheManageScreen() {
        val hub = teldaliaTab()
        BillingClient.payWith("token-1")
        TeldaliaRoutes.playPurchase(AppHarness.startServer(), "token-1", 30)
        AppHarness.click(hub, R.id.purchase_monthly)
        assertEquals("ManageTeldaliaFragment", screen(hub))
        assertTrue(PrineVelManager.getSdkConfig().isPurchased)
    }
}
