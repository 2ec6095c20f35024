package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.seltezo.esrandroid.content.views.ContentBottomSheetFragment
import standin.NearbyRoutes
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.contact.PrineVelManager
import app.contact.RecordingState
import com.bosch.myspin.serversdk.MySpinServerSDK
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.fenvadex.activities.FenvaDexGoride
import com.seltezo.esrandroid.fenvadex.activities.FenvaDexPrineVelActivity
import com.seltezo.esrandroid.fenvadex.activities.UnauthenticatedFenvaDexActivity
import fenvadex.location.FenvaDexConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/**
 * Issue 17: the nearby map; the car screen on the mySPIN head unit (connect, the car home screen,
 * a ride recorded from the head unit's GPS, disconnect, the blocker while signed out).
 */
@RunWith(AppRunner::class)
class NearbyAndCarTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val headUnit get() = MySpinServerSDK.sharedInstance()

    /** A rider signed up and logged in, the permissions granted at the gate, past the walkthrough: the hub. */
    private fun hub(): Activity {
        val landing = AppHarness.signUpAndLogIn()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        AppHarness.click(landing, R.id.grant_permission)
        AppHarness.click(landing, R.id.close_button)
        return AppHarness.followStartedActivity(landing)
    }

    /** An RMC sentence (with its checksum) for a fix at the position, riding north at 40 knots. */
    private fun rmc(latitude: Double, longitude: Double, time: String): String {
        fun nmea(value: Double, digits: Int): String {
            val degrees = Math.abs(value).toInt()
            return String.format(Locale.US, "%0${digits}d%07.4f", degrees, (Math.abs(value) - degrees) * 60)
        }
        val body = "GPRMC,$time,A,${nmea(latitude, 2)},${if (latitude < 0) "S" else "N"}," +
            "${nmea(longitude, 3)},${if (longitude < 0) "W" else "E"},40.0,0.0,150524,,"
        return "$" + body + "*" + String.format("%02X", body.fold(0) { sum, c -> sum xor c.code })
    }

    /** The head unit sends its position; the app polls it once a second. */
    private fun headUnitAt(latitude: Double, longitude: Double, time: String) {
        headUnit.sendVehicleData(FenvaDexConstants.getUnitValue(), rmc(latitude, longitude, time))
        repeat(3) { Thread.sleep(500); AppHarness.idle(2) }
    }

    private fun focus(keyCode: Int) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            headUnit.sendFocusControlEvent(MySpinFocusControlEvent(action, keyCode, System.currentTimeMillis()))
        }
        AppHarness.idle()
    }

    /** The texts of the visible views under [view]. */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** A GPS fix at the point, through the platform's location manager. */
    private fun gpsAt(latitude: Double, longitude: Double) {
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        AppHarness.idle()
    }

    @Test
    fun nearbyMapShowsThePostsNearTheRiderAndAMarkerOpensItsSheet() {
        val server = NearbyRoutes.of(AppHarness.startServer())
        AppHarness.createAccount("otto@example.com", "otto", "Secret123")
        server.putPlace("otto", "Lakeside diner", "Good coffee", "Restaurant", 47.51, 9.26)
        server.putPlace("otto", "Harbour workshop", "Tyres", "Mechanic/Repair Shop", 47.46, 9.2)
        server.putPlace("otto", "Far away pub", "Too far", "Bar", 40.0, 2.0)
        val hub = hub() as FragmentActivity
        gpsAt(47.5, 9.25)
        hub.findViewById<View>(R.id.nearby_button).performClick()
        val screen = AppHarness.followStartedActivity(hub) as FragmentActivity
        val nearby = AppHarness.topFragment(screen)!!
        assertEquals("NearbyFragment", nearby.javaClass.simpleName)
        var map: GoogleMap? = null
        (nearby.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        repeat(10) { if ((map?.markers?.size ?: 0) < 2) AppHarness.idleFor(500, 1) }
        val markers = map!!.markers.filter { it.isVisible }
        // A marker at each post near the rider (not the far one), and the posts in the list.
        assertEquals(setOf(LatLng(47.51, 9.26), LatLng(47.46, 9.2)), markers.map { it.position }.toSet())
        assertTrue(AppHarness.visibleTexts(screen).containsAll(listOf("Lakeside diner", "Harbour workshop")))
        assertFalse("Far away pub" in AppHarness.visibleTexts(screen))

        map!!.clickMarker(markers.single { it.position == LatLng(47.51, 9.26) })
        AppHarness.idle()
        val sheet = nearby.parentFragmentManager.findFragmentByTag("content_sheet") as ContentBottomSheetFragment
        val texts = texts(sheet.requireDialog().window!!.decorView)
        assertTrue(texts.toString(), "Lakeside diner" in texts && "otto" in texts)
    }

    @Test
    fun connectedHeadUnitOpensTheCarScreenWhereARideRecords() {
        val hub = hub()
        assertEquals(HubActivity::class.java, hub.javaClass)
        headUnit.attachHeadUnit(true)
        val car = AppHarness.followStartedActivity(hub)
        assertEquals(FenvaDexGoride::class.java, car.javaClass)

        // The head unit's GPS is the rider's location.
        headUnitAt(47.5, 9.25, "120000")
        val location = PrineVelManager.getRecordingState().lastLocationFlow().value
        assertEquals(47.5, location.latitude, 1e-6)
        assertEquals(9.25, location.longitude, 1e-6)

        car.findViewById<View>(R.id.my_spin_vertical_menu_first_image_container).performClick()
        val recording = AppHarness.followStartedActivity(car)
        assertEquals(FenvaDexPrineVelActivity::class.java, recording.javaClass)
        recording.findViewById<View>(R.id.record_button).performClick()
        AppHarness.idle()
        assertEquals(RecordingState.Recording, PrineVelManager.statusStore.recordingStateFlow.value)
        for (i in 1..4) headUnitAt(47.5 + i * 0.0003, 9.25, "12000$i")
        val distance = PrineVelManager.statusStore.distanceFlow.value
        assertTrue("distance $distance", distance > 50)
        println(AppHarness.visibleTexts(recording))

        headUnit.detachHeadUnit()
        assertEquals(HubActivity::class.java, AppHarness.followStartedActivity(recording).javaClass)
    }

    @Test
    fun signedOutConnectShowsTheBlockerAndDisconnectReturnsToTheLaunchScreen() {
        val hub = hub()
        AppHarness.signOut()
        AppHarness.followStartedActivity(hub)
        headUnit.attachHeadUnit(true)
        val blocked = AppHarness.followStartedActivity(hub)
        assertEquals(UnauthenticatedFenvaDexActivity::class.java, blocked.javaClass)
        assertTrue(AppHarness.visibleTexts(blocked).toString(),
            blocked.getString(R.string.fenvadex_blocked_authentication_missing) in AppHarness.visibleTexts(blocked))
        headUnit.detachHeadUnit()
        val landing = AppHarness.followStartedActivity(blocked)
        assertEquals(LandingViewActivity::class.java, landing.javaClass)
        assertEquals("LaunchScreenFragment", AppHarness.screen(landing))
    }
}
