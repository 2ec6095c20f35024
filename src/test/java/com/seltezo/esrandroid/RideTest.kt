package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.contact.PrineVelManager
import app.contact.RecordingState
import app.future.Seconds
import app.util.toKmOrMiles
import com.google.android.material.chip.ChipGroup
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.seltezo.esrandroid.AppHarness.screen
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.savedrides.views.SavedRidesItemOptionsDialog
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

/**
 * A ride recorded on the GoRide tab from fed GPS fixes and sensor readings, saved,
 * uploaded (S3 and the ride API) and listed; a ride too short to save; a ride of another device
 * synced into the list and deleted; the live position on the MQTT broker.
 */
@RunWith(AppRunner::class)
class RideTest {
    companion object {
        @BeforeClass @JvmStatic
        fun hosts() {
            AppHarness.startServer()
            Mosquitto.start()
        }

        @AfterClass @JvmStatic
        fun stopBroker() = Mosquitto.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val rider get() = PrineVelManager.statusStore
    private var clock = System.currentTimeMillis()
    private var latitude = 48.0

    /** From the permission gates (granted) past the walkthrough to the hub's GoRide tab. */
    private fun throughGates(landing: Activity): FragmentActivity {
        assertEquals("LocationPermissionFragment", screen(landing))
        addSensors()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        AppHarness.click(landing, R.id.grant_permission)
        AppHarness.click(landing, R.id.close_button)
        return started() as FragmentActivity
    }

    /** The activity the app started last, created and shown. */
    private fun started(): Activity {
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { AppHarness.idle() }
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        AppHarness.idle()
    }

    /** A GPS fix 22 m north of the last one a second later, riding at 22 m/s, with a sensor reading. */
    private fun feed() {
        clock += 1000
        latitude += 0.0002
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = this@RideTest.latitude; longitude = 11.0; accuracy = 5f; speed = 22f
            time = clock; elapsedRealtimeNanos = clock * 1_000_000
        }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        for (type in listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE)) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(floatArrayOf(0.4f, 1.2f, 9.81f))
                .setTimestamp(clock * 1_000_000).build())
        }
        AppHarness.idle(2)
    }

    private fun addSensors() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        for (type in listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR)) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type))
        }
    }

    private fun http(method: String, path: String, token: String?, body: ByteArray? = null): String {
        val connection = URL(AppHarness.startServer().baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body) }
        }
        return connection.inputStream.use { input ->
            if (method == "GET" && path.endsWith(".gz")) GZIPInputStream(input).bufferedReader().readText() else input.bufferedReader().readText()
        }
    }

    /** The rider's rides the ride API lists (v5/ridestore/sync), by guid. */
    private fun serverRides(token: String?): Map<String, JsonObject> =
        JsonParser.parseString(http("GET", "v5/ridestore/sync", token)).asJsonObject.getAsJsonArray("payload")
            .map { it.asJsonObject }.associateBy { it.get("guid").asString }

    private fun waitFor(seconds: Int, condition: () -> Boolean) {
        repeat(seconds * 2) {
            if (condition()) return
            Thread.sleep(500)
            AppHarness.idle(2)
        }
        assertTrue("gave up waiting", condition())
    }

    /** The hub's Profile tab on its saved rides page. */
    private fun savedRides(hubs: ActivityController<HubActivity> = Robolectric.buildActivity(HubActivity::class.java,
            HubActivity.hubIntent(app, HubActivity.Tab.Profile))): FragmentActivity {
        val hub = hubs.setup().get()
        AppHarness.idle()
        hub.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        AppHarness.idleFor()
        return hub
    }

    /** The saved rides' list, laid out on a phone-sized screen: the cells of the rides it shows. */
    private fun listedRides(profile: Activity): List<View> {
        val list = profile.findViewById<RecyclerView>(R.id.results_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun title(cell: View) = cell.findViewById<TextView>(R.id.saved_ride_cell_title).text.toString()

    @Test
    fun recordedRideIsSavedUploadedAndListed() {
        val broker = Mosquitto.subscribe("esr/amalfi/location")
        val hub = throughGates(AppHarness.signUpAndLogIn())
        assertEquals("GoRide", screen(hub))
        repeat(3) { feed() }
        click(hub, R.id.record_button)
        assertEquals(RecordingState.Recording, rider.recordingStateFlow.value)
        repeat(5) { feed(); Thread.sleep(600) }
        AppHarness.idle()
        // The ride panel shows what the recorder measured from the fixes and its clock.
        val distance = rider.distanceFlow.value
        val duration = rider.durationFlow.value
        assertTrue("distance $distance", distance in 50.0..250.0)
        assertTrue("duration $duration", duration >= 2.0)
        val shownDistance = String.format(Locale.getDefault(), "%.1f", distance.toKmOrMiles(1))
        val texts = AppHarness.visibleTexts(hub)
        assertTrue(texts.toString(), distance.toKmOrMiles(1).toString() in texts && Seconds(duration).toClockString() in texts)

        // Paused, the ride is saved from the save screen with the rider's vehicle.
        click(hub, R.id.record_button)
        assertEquals(RecordingState.Paused, rider.recordingStateFlow.value)
        click(hub, R.id.save_button)
        val save = started()
        assertEquals("SaveRideFragment", screen(save))
        assertTrue(shownDistance in AppHarness.visibleTexts(save))
        val name = save.findViewById<TextView>(R.id.ride_name).text.toString()
        // Picked, tapped again (which unchecks it) and picked once more.
        repeat(3) { save.findViewById<ChipGroup>(R.id.vehicle_group).getChildAt(0).performClick() }
        click(save, R.id.save_button)
        assertTrue(save.isFinishing)
        val detail = started()
        assertEquals("RideDetailFragment", screen(detail))
        assertTrue(AppHarness.visibleTexts(detail).containsAll(listOf(name, shownDistance)))
        assertEquals(RecordingState.Stopped, rider.recordingStateFlow.value)

        // The upload chain puts the ride file to S3 and registers the ride with the ride API.
        val token = PrineVelManager.sdkConfig.authToken
        val guid = PrineVelManager.getRideHistory().single().guid
        waitFor(40) { guid in serverRides(token) }
        val registered = serverRides(token).getValue(guid)
        assertEquals(name, registered.get("displayName").asString)
        assertEquals(Math.round(distance), registered.get("distance").asLong)
        val file = JsonParser.parseString(http("GET", "aws/s3/assets.example/rides/" + registered.get("rideData").asString, null)).asJsonObject
        assertTrue(file.getAsJsonArray("ridePoints").size() >= 2)
        assertTrue(file.getAsJsonArray("sensorPoints").any { point ->
            listOf("ax", "ay", "az").any { point.asJsonObject.get(it).asDouble != 0.0 }
        })

        // The saved ride is in the Profile tab's list.
        val profile = Robolectric.buildActivity(HubActivity::class.java,
            HubActivity.hubIntent(app, HubActivity.Tab.Profile))
        assertEquals(listOf(name), listedRides(savedRides(profile)).map(::title))
        // Left and shown again, the list draws one divider between its cells, not one per return.
        profile.pause().resume()
        AppHarness.idle()
        assertEquals(1, profile.get().findViewById<RecyclerView>(R.id.results_list).itemDecorationCount)

        // Meanwhile the live position went to the broker.
        repeat(12) { if (broker.none { "\"lat\":48.00" in it }) AppHarness.idleFor(2500, 1) }
        assertTrue(broker.toString(), broker.any { "\"lat\":48.00" in it })
    }

    @Test
    fun rideTooShortIsNotSavedAndDiscarding() {
        val hub = throughGates(AppHarness.signUpAndLogIn())
        repeat(2) { feed() }
        // Started and paused at once: at most the first sample is recorded.
        hub.findViewById<View>(R.id.record_button).performClick()
        hub.findViewById<View>(R.id.record_button).performClick()
        AppHarness.idle()
        click(hub, R.id.save_button)
        val save = started()
        click(save, R.id.save_button)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(save.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(PrineVelManager.getRideHistory().isEmpty())
        assertTrue(serverRides(PrineVelManager.sdkConfig.authToken).isEmpty())

        // Discarded, the ride stops; the next one starts afresh.
        click(save, R.id.delete_button)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHarness.idle()
        assertEquals(RecordingState.Stopped, rider.recordingStateFlow.value)
        assertTrue(PrineVelManager.getRideHistory().isEmpty())
        click(hub, R.id.record_button)
        assertEquals(RecordingState.Recording, rider.recordingStateFlow.value)

        // Location taken away and refused, the warning's button asks again only for what Android
        // grants in one request.
        shadowOf(app).denyPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        hub.onRequestPermissionsResult(8766, arrayOf(ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        assertEquals(listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION), shadowOf(hub).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun rideOfAnotherDeviceIsSyncedAndDeleted() {
        // Another device of the rider uploaded a ride file and registered the ride.
        val username = "rider${System.nanoTime() % 1_000_000_000}"
        AppHarness.createAccount("$username@example.com", username, "Secret123")
        val login = """{"authProvider":{"type":"esr","credentials":{"username":"$username","password":"Secret123"}}}"""
        val token = JsonParser.parseString(http("POST", "v5/oauth/login", null, login.toByteArray())).asJsonObject
            .getAsJsonObject("payload").get("bearerToken").asString
        val guid = UUID.randomUUID().toString().uppercase()
        val path = "2024/05/01/$guid/$guid.json.gz"
        http("PUT", "aws/s3/assets.example/rides/$path", null, "{}".toByteArray())
        val ride = """{"guid":"$guid","rideName":"Alpine loop","created":1714550400000,"distance":12345.0,"duration":3600.0,
            |"teldaliaActive":false,"crashTriggered":false,"clientVersion":"1","client":"ios","registerToDashboard":true,
            |"rideData":"$path","vehicleId":null,"modelVersion":9,"sensorModelVersion":1,"sdkVersion":"9.7.2",
            |"mlGaldeLiaVersion":1,"teldaliaVersion":"7.0.0"}""".trimMargin()
        http("POST", "v5/ridestore", token, ride.toByteArray())

        // Logging in on this device syncs it into the saved rides.
        val landing = AppHarness.launchSignedOut()
        AppHarness.logIn(landing, "$username@example.com", "Secret123")
        throughGates(landing)
        val profile = savedRides()
        val cell = listedRides(profile).single()
        assertEquals("Alpine loop", title(cell))

        // Deleting it removes it from the list and from the ride API.
        cell.findViewById<View>(R.id.options_area).performClick()
        AppHarness.idle()
        fun shown(fragment: Fragment): List<Fragment> = listOf(fragment) + fragment.childFragmentManager.fragments.flatMap(::shown)
        val options = shown(AppHarness.topFragment(profile)!!).filterIsInstance<SavedRidesItemOptionsDialog>().single()
        options.requireView().findViewById<View>(R.id.bottomsheet_delete).performClick()
        waitFor(10) { serverRides(token).isEmpty() }
        assertTrue(listedRides(savedRides()).isEmpty())
    }
}
