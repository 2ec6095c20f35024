package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.contact.PrineVelManager
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

@RunWith(AppRunner::class)
class RideTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer(); Mosquitto.start() }

        @org.junit.AfterClass @JvmStatic
        fun broker() { Mosquitto.stop() }
    }

    private var clock = System.currentTimeMillis()
    private var latitude = 48.0

    private fun goRide(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        val landing = AppHarness.signUpAndLogIn() as FragmentActivity
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        AppHarness.click(landing, R.id.grant_permission)
        AppHarness.click(landing, R.id.close_button)
        val hub = Robolectric.buildActivity(HubActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        AppHarness.idle()
        return hub
    }

    /** A GPS fix 22 m north of the last one, a second later. */
    private fun feed() {
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        clock += 1000
        latitude += 0.0002
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = this@RideTest.latitude; longitude = 11.0; accuracy = 5f; time = clock
            elapsedRealtimeNanos = clock * 1_000_000; speed = 22f
        }
        shadowOf(lm).simulateLocation(location)
        AppHarness.idle(2)
    }

    private fun started(): Activity {
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        println("NEXT $next ${next?.extras}")
        val a = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        AppHarness.idle()
        return a
    }

    private fun syncList(): String {
        val c = URL(AppHarness.startServer().baseUrl() + "v5/ridestore/sync").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer " + PrineVelManager.sdkConfig.authToken)
        return c.inputStream.bufferedReader().readText()
    }

    @Test
    fun explore() {
        println("PROC " + android.app.Application.getProcessName() + " / " + RuntimeEnvironment.getApplication().applicationInfo.processName)
        org.robolectric.shadows.ShadowLog.stream = System.out
        val received = Mosquitto.subscribe("esr/amalfi/location")
        val hub = goRide()
        repeat(5) { feed() }
        println("STATE " + PrineVelManager.statusStore.recordingStateFlow.value + " tracking " + PrineVelManager.locationViewModel.isTracking().value)
        hub.findViewById<View>(R.id.record_button).performClick()
        AppHarness.idle()
        repeat(6) { feed(); Thread.sleep(700) }
        AppHarness.idle()
        println("TEXTS " + AppHarness.visibleTexts(hub))
        println("STATE " + PrineVelManager.statusStore.recordingStateFlow.value + " dist " + PrineVelManager.statusStore.distanceFlow.value + " dur " + PrineVelManager.statusStore.durationFlow.value + " motion " + PrineVelManager.statusStore.motion.value)
        hub.findViewById<View>(R.id.record_button).performClick()
        AppHarness.idle()
        println("STATE " + PrineVelManager.statusStore.recordingStateFlow.value + " route " + PrineVelManager.routePoints.size)
        hub.findViewById<View>(R.id.save_button).performClick()
        AppHarness.idle()
        val save = started()
        println("SAVE " + AppHarness.screen(save) + " " + AppHarness.visibleTexts(save))
        val group = save.findViewById<ChipGroup>(R.id.vehicle_group)
        println("CHIPS " + (0 until group.childCount).map { (group.getChildAt(it) as Chip).text })
        (group.getChildAt(0) as Chip).performClick()
        AppHarness.click(save, R.id.save_button)
        println("FINISHING " + save.isFinishing + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " name=" + save.findViewById<TextView>(R.id.ride_name).text + " err=" + save.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.ride_name_layout).error)
        println("NEXT " + shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.extras)
        for (i in 0 until 30) {
            Thread.sleep(1000); AppHarness.idle(2)
            val guid = PrineVelManager.getRideHistory().firstOrNull()?.guid
            if (guid != null && i == 3) println("WORK " + androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(guid).get().map { it.state.toString() + " " + it.tags + " " + it.outputData + " " + it.constraints })
            val list = syncList()
            if (list.contains("guid")) { println("SERVER $list"); break }
        }
        println("HISTORY " + PrineVelManager.getRideHistory())
        println("BROADCASTS " + shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.map { it.component })
        println("MQTT connected=" + app.mqtt.MqttManager.isConnected())
        repeat(10) { AppHarness.idleFor(2500, 1) }
        println("MQTT " + received.poll(5, java.util.concurrent.TimeUnit.SECONDS))
    }
}
