/*
 * Drives the nearby map and the car screen end to end through the app's activities, against the
 * test server. Each test first reaches the hub with hub(), which signs up, grants location,
 * notification and activity permissions and passes the walkthrough; the landing activity it keeps
 * is later reused to receive links. Location comes in two ways: gpsAt simulates a platform GPS
 * fix, while headUnitAt sends an RMC sentence built by rmc through the head unit SDK's shared
 * instance and waits for the app's poll. Attaching and detaching that shared head unit starts and
 * ends the car screens, and focus sends its knob keys as down-up pairs.
 */
package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import app.util.toKmOrMiles
import android.content.Intent
import android.net.Uri
import androidx.test.platform.app.InstrumentationRegistry
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.seltezo.esrandroid.content.views.ContentBottomSheetFragment
import standin.NearbyRoutes
import android.view.KeyEvent
import android.view.View
import com.bosch.myspin.keyboardlib.ConnectedWindowManager
import app.contact.PrineVelManager
import app.contact.RecordingState
import com.bosch.myspin.serversdk.MySpinServerSDK
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.myspin.activities.MySpinGoride
import com.seltezo.esrandroid.myspin.activities.MySpinPrineVelActivity
import com.seltezo.esrandroid.myspin.activities.UnauthenticatedMySpinActivity
import myspin.location.MySpinConstants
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
 * The nearby map; the car screen on the mySPIN head unit (connect, the car home screen,
 * a ride recorded from the head unit's GPS, disconnect, the blocker while signed out).
 */
@RunWith(AppRunner::class)
class NearbyAndCarTest {
    /**
     * The server is started once before any test in the class; tests call startServer again to get
     * the handle they seed with routes.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    /**
     * Both getters read again on each access instead of caching, so they follow the application
     * and head-unit singleton of the environment the current test runs in.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val headUnit get() = MySpinServerSDK.sharedInstance()
    /**
     * Set by hub() and used again by the first test, which delivers a link intent to this same
     * landing activity.
     */
    private lateinit var landing: Activity

    /** A rider signed up and logged in, the permissions granted at the gate, past the walkthrough: the hub. */
    private fun hub(): Activity {
        // Permissions are granted on the shadow application before the grant button is clicked, so
        // the gate finds them already held; closing the next screen starts the hub, which
        // followStartedActivity builds and returns.
        landing = AppHarness.signUpAndLogIn()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        AppHarness.click(landing, R.id.grant_permission)
        AppHarness.click(landing, R.id.close_button)
        return AppHarness.followStartedActivity(landing)
    }

    /** An RMC sentence (with its checksum) for a fix at the position, riding north at 40 knots. */
    private fun rmc(latitude: Double, longitude: Double, time: String): String {
        // Converts decimal degrees to NMEA's degrees-and-minutes form: 47.5 gives 47 degrees and
        // 0.5 × 60 = 30 minutes, "4730.0000" with two degree digits; 9.25 with three digits gives
        // "00915.0000". The sign is dropped here and carried by the hemisphere letter.
        fun nmea(value: Double, digits: Int): String {
            val degrees = Math.abs(value).toInt()
            return String.format(Locale.US, "%0${digits}d%07.4f", degrees, (Math.abs(value) - degrees) * 60)
        }
        // After the position come speed 40.0 knots, course 0.0 (due north), a fixed date field and
        // two empty fields; status A marks the fix as valid.
        val body = "GPRMC,$time,A,${nmea(latitude, 2)},${if (latitude < 0) "S" else "N"}," +
            "${nmea(longitude, 3)},${if (longitude < 0) "W" else "E"},40.0,0.0,150524,,"
        // The checksum is the XOR of every character between "$" and "*", printed as two uppercase
        // hex digits.
        return "$" + body + "*" + String.format("%02X", body.fold(0) { sum, c -> sum xor c.code })
    }

    /** The head unit sends its position; the app polls it once a second. */
    private fun headUnitAt(latitude: Double, longitude: Double, time: String) {
        headUnit.sendVehicleData(MySpinConstants.getUnitValue(), rmc(latitude, longitude, time))
        // Three half-second sleeps give about 1.5 s of wall time, so the app's once-a-second poll
        // runs at least once while this fix is the latest; the idles let its main-thread work run.
        repeat(3) { Thread.sleep(500); AppHarness.idle(2) }
    }

    private fun focus(keyCode: Int) {
        // Each press is a down event then an up event; the idle after the loop lets the app handle
        // both.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            headUnit.sendFocusControlEvent(MySpinFocusControlEvent(action, keyCode, System.currentTimeMillis()))
        }
        AppHarness.idle()
    }

    /** A GPS fix at the point, through the platform's location manager. */
    private fun gpsAt(latitude: Double, longitude: Double) {
        // Both clocks are stamped with the current time, so the fix reads as fresh on wall time
        // and on elapsed realtime; accuracy is 5 m.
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
        // Idles in 500 ms steps, at most ten times, while fewer than two markers are on the map;
        // if the map callback never arrives, map stays null and the next line fails.
        repeat(10) { if ((map?.markers?.size ?: 0) < 2) AppHarness.idleFor(500, 1) }
        // Only visible markers count, so a hidden marker for the far post does not break the set
        // comparison.
        val markers = map!!.markers.filter { it.isVisible }
        // A marker at each post near the rider (not the far one), and the posts in the list.
        assertEquals(setOf(LatLng(47.51, 9.26), LatLng(47.46, 9.2)), markers.map { it.position }.toSet())
        assertTrue(AppHarness.visibleTexts(screen).containsAll(listOf("Lakeside diner", "Harbour workshop")))
        assertFalse("Far away pub" in AppHarness.visibleTexts(screen))

        // single() both finds the marker of the nearer post and asserts that exactly one sits at
        // that point.
        map!!.clickMarker(markers.single { it.position == LatLng(47.51, 9.26) })
        AppHarness.idle()
        // The sheet is found by tag in the manager that holds the nearby fragment; its texts are
        // read from the sheet's dialog window, not from the activity.
        val sheet = nearby.parentFragmentManager.findFragmentByTag("content_sheet") as ContentBottomSheetFragment
        val texts = AppHarness.visibleTexts(sheet.requireDialog().window!!.decorView)
        assertTrue(texts.toString(), "Lakeside diner" in texts && "otto" in texts)

        // A link to a place opens the map there, with the posts near it.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://esr.example/local?lat=40.0&lng=2.0"))
        // The link goes as a new intent to the landing activity kept by hub(), not to the nearby
        // screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(landing, link)
        AppHarness.idle()
        // Started intents are popped one by one until one names the full-screen activity; those
        // before it are skipped, and first() throws if none matches.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == PortraitFullScreenActivity::class.java.name }
        val there = Robolectric.buildActivity(PortraitFullScreenActivity::class.java, opened).setup().get()
        AppHarness.idleFor()
        assertEquals("NearbyFragment", AppHarness.screen(there))
        // Of the two names, only the post near the link's point may show; the post near the rider
        // must not.
        assertEquals(listOf("Far away pub"), AppHarness.visibleTexts(there).filter { it in listOf("Far away pub", "Lakeside diner") })
    }

    @Test
    fun connectedHeadUnitOpensTheCarScreenWhereARideRecords() {
        AppHarness.createAccount("otto@example.com", "otto", "Secret123")
        NearbyRoutes.of(AppHarness.startServer()).putPlace("otto", "Lakeside diner", "Good coffee", "Restaurant", 47.51, 9.26)
        val hub = hub()
        assertEquals(HubActivity::class.java, hub.javaClass)
        // Attaching the head unit makes the app start the car screen from the hub, which
        // followStartedActivity then builds.
        headUnit.attachHeadUnit(true)
        val car = AppHarness.followStartedActivity(hub)
        assertEquals(MySpinGoride::class.java, car.javaClass)

        // The head unit's GPS is the rider's location.
        headUnitAt(47.5, 9.25, "120000")
        // No platform GPS fix was simulated in this test, so the matching coordinates show that
        // the location came from the head unit.
        val location = PrineVelManager.getRecordingState().lastLocationFlow().value
        assertEquals(47.5, location.latitude, 1e-6)
        assertEquals(9.25, location.longitude, 1e-6)

        // The knob's press starts the ride on the recording screen; it records the head unit's fixes.
        car.findViewById<View>(R.id.my_spin_vertical_menu_first_image_container).performClick()
        val recording = AppHarness.followStartedActivity(car)
        assertEquals(MySpinPrineVelActivity::class.java, recording.javaClass)
        // Teldalia unpaid: its icon warns that crash detection needs the subscription.
        recording.findViewById<View>(R.id.teldalia_icon).performClick()
        AppHarness.idle()
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(recording.getString(R.string.myspin_get_cl_dialog_message) in AppHarness.visibleTexts(warning.window!!.decorView))
        warning.dismiss()
        // The first centre press starts recording; the second, further down, pauses it, so the
        // same key toggles.
        focus(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(RecordingState.Recording, PrineVelManager.statusStore.recordingStateFlow.value)
        // Each fix moves 0.0003° north (about 33 m) with the time field one second later, 120001
        // to 120004; the four span about 100 m, well over the asserted 50 m.
        for (i in 1..4) headUnitAt(47.5 + i * 0.0003, 9.25, "12000$i")
        val distance = PrineVelManager.statusStore.distanceFlow.value
        assertTrue("distance $distance", distance > 50)
        // The shown distance must equal the stored distance formatted with one decimal in the
        // rider's unit.
        assertTrue(AppHarness.visibleTexts(recording).toString(), distance.toKmOrMiles(1).toString() in AppHarness.visibleTexts(recording))

        // Paused and ended at once, the ride is too short to save: discarded, it stops.
        focus(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(RecordingState.Paused, PrineVelManager.statusStore.recordingStateFlow.value)
        recording.findViewById<View>(R.id.end_ride_button).performClick()
        AppHarness.idle()
        val tooShort = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(recording.getString(R.string.myspin_ride_too_short_dialog_message) in AppHarness.visibleTexts(tooShort.window!!.decorView))
        // The negative button discards the ride; the empty history shows nothing was saved.
        tooShort.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHarness.idle()
        assertTrue(PrineVelManager.getRideHistory().isEmpty())

        // The head unit's back key leaves the recording screen; Browse, Nearby lists the posts near the rider.
        focus(KeyEvent.KEYCODE_BACK)
        // isFinishing is read right after the back key, before any activity is followed.
        assertTrue(recording.isFinishing)
        car.findViewById<View>(R.id.my_spin_vertical_menu_second).performClick()
        val browse = AppHarness.followStartedActivity(car)
        browse.findViewById<View>(R.id.myspin_browse_nearby).performClick()
        val nearby = AppHarness.followStartedActivity(browse)
        assertTrue(AppHarness.visibleTexts(nearby).toString(), "Lakeside diner" in AppHarness.visibleTexts(nearby))

        // When the head unit goes, the phone shows the hub again.
        headUnit.detachHeadUnit()
        // Detaching starts the hub from the top screen, the nearby list, not from the car home
        // screen.
        assertEquals(HubActivity::class.java, AppHarness.followStartedActivity(nearby).javaClass)
    }

    @Test
    fun signedOutConnectShowsTheBlockerAndDisconnectReturnsToTheLaunchScreen() {
        val hub = hub()
        AppHarness.signOut()
        // Its result is unused; this follow takes the screen that sign-out starts, so the follow
        // after the connect reaches the blocker.
        AppHarness.followStartedActivity(hub)
        headUnit.attachHeadUnit(true)
        val blocked = AppHarness.followStartedActivity(hub)
        assertEquals(UnauthenticatedMySpinActivity::class.java, blocked.javaClass)
        assertTrue(AppHarness.visibleTexts(blocked).toString(),
            blocked.getString(R.string.myspin_blocked_authentication_missing) in AppHarness.visibleTexts(blocked))

        // The keyboard library's connected window (README's example) locks the phone's screen over it.
        val windows = ConnectedWindowManager { }
        // The empty bundle and the lambda returning 0 are passed as given, before the title is set
        // and the window is shown over the blocker.
        windows.restoreFromBundle(Bundle(), blocked.packageName) { 0 }
        windows.setTitle("Riding on the car screen")
        windows.show(blocked)
        AppHarness.idle()
        // Searches every view the shadow window manager holds for the title, so the connected
        // window is found wherever it was added; after dismiss none may show it.
        fun shown() = Shadow.extract<ShadowWindowManagerImpl>(blocked.getSystemService(Context.WINDOW_SERVICE)).views
            .any { "Riding on the car screen" in AppHarness.visibleTexts(it) }
        assertTrue(shown())
        windows.dismiss(blocked)
        assertFalse(shown())
        headUnit.detachHeadUnit()
        val landing = AppHarness.followStartedActivity(blocked)
        assertEquals(LandingViewActivity::class.java, landing.javaClass)
        // Signed out, detaching lands on the landing activity's launch screen rather than on the
        // hub.
        assertEquals("LaunchScreenFragment", AppHarness.screen(landing))
    }
}
