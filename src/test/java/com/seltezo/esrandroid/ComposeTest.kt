package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.seltezo.esrandroid.core.views.HubActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.seltezo.esrandroid.dialogs.LocationPicker
import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale
import androidx.recyclerview.widget.RecyclerView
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
@Config(shadows = [ComposeTest.LakeGeocoder::class])
class ComposeTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            AppHarness.startServer()
            // A spinner's selection reaches its listener through layout, as on a device.
            System.setProperty("robolectric.useRealSpinnerSelection", "true")
        }
    }

    /** The device's geocoder (a Google service): every point lies on the lake's shore road. */
    @Implements(Geocoder::class)
    class LakeGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.ITALY).also {
                it.latitude = latitude
                it.longitude = longitude
                it.thoroughfare = "Via del Lago"
                it.featureName = "1"
                it.locality = "Lakeside"
                it.adminArea = "Piedmont"
                it.countryName = "Italy"
                it.countryCode = "IT"
            })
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

    /** The composer the Explore tab's compose button opens for the option [fab]. */
    private fun compose(hub: FragmentActivity, fab: Int): FragmentActivity {
        AppHarness.click(hub, R.id.compose_button)
        AppHarness.click(hub, fab)
        return AppHarness.followStartedActivity(hub) as FragmentActivity
    }

    /** Writes the post's text into its last text block (the list scrolled to it). */
    private fun write(compose: Activity, text: String) {
        val body = compose.findViewById<RecyclerView>(R.id.general_body_rv)
        body.scrollToPosition(body.adapter!!.itemCount - 1)
        AppHarness.idle()
        AppHarness.fill(compose, R.id.text_node_ET, text)
    }

    /** Sends the post: no photo (when asked), then ready to publish; the upload queue sends it. */
    private fun publish(compose: Activity) {
        AppHarness.click(compose, R.id.image_send)
        if ((ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).text ==
            compose.getString(R.string.compose_base_dialog_negative_button)) answer(DialogInterface.BUTTON_NEGATIVE)
        answer(DialogInterface.BUTTON_POSITIVE)
        AppHarness.idleFor(500, 4)
    }

    /** The texts of the cards the Explore tab's Fresh feed shows, on a fresh start of the hub, newest first. */
    private fun freshFeed(): List<String> {
        val hub = Robolectric.buildActivity(HubActivity::class.java, HubActivity.hubIntent(RuntimeEnvironment.getApplication(), HubActivity.Tab.Explore))
            .setup().get().also { AppHarness.idle() } as FragmentActivity
        val fresh = AppHarness.topFragment(hub)!!.childFragmentManager.findFragmentByTag("android:switcher:${R.id.explore_viewpager}:1")!!
        val list = fresh.requireView().findViewById<RecyclerView>(R.id.feed_list)
        val texts = linkedSetOf<String>()
        fun walk(view: View) {
            if (view is TextView && view.isShown && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            AppHarness.idle()
            walk(list)
        }
        return texts.toList()
    }

    /** J14: a place (its location picked on the map), an event (its dates picked) and a bike, composed from Explore, show in the feed. */
    @Test
    fun placeEventAndBikeShowInTheFeed() {
        val hub = hub(HubActivity.Tab.Explore)
        org.robolectric.shadows.ShadowLog.stream = System.out

        val place = compose(hub, R.id.fab_place)
        AppHarness.fill(place, R.id.bike_title, "Lakeside diner")
        place.findViewById<android.widget.Spinner>(R.id.place_spinner).setSelection(2)
        AppHarness.click(place, R.id.image_expand_collapse_map)
        val picker = place.supportFragmentManager.findFragmentByTag(LocationPicker.TAG) as LocationPicker
        var map: GoogleMap? = null
        picker.childFragmentManager.fragments.filterIsInstance<SupportMapFragment>().single().getMapAsync { map = it }
        AppHarness.idle()
        map!!.clickMap(LatLng(45.0, 7.0))
        AppHarness.idle()
        picker.requireView().findViewById<View>(R.id.ok_TV).performClick()
        AppHarness.idle()
        println("PLACE " + AppHarness.visibleTexts(place))
        write(place, "Best coffee on the lake")
        publish(place)
        println("POSTED " + ComposeRoutes.of(AppHarness.startServer()).postedTypes())

        val event = compose(hub, R.id.fab_event)
        AppHarness.fill(event, R.id.bike_title, "Sunday meet-up")
        AppHarness.click(event, R.id.event_startdate)
        println("EVENT " + AppHarness.screen(event) + AppHarness.visibleTexts(event))
        val dates = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        dates.updateDate(2031, 5, 1)
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        println("EVENT " + AppHarness.screen(event) + AppHarness.visibleTexts(event))
        write(event, "Coffee at nine")
        publish(event)
        println("POSTED " + ComposeRoutes.of(AppHarness.startServer()).postedTypes())

        val bike = compose(hub, R.id.fab_bike)
        AppHarness.fill(bike, R.id.bike_title, "My red one")
        AppHarness.fill(bike, R.id.bike_make, "Ducati")
        AppHarness.fill(bike, R.id.bike_model, "Monster")
        AppHarness.fill(bike, R.id.bike_year, "2019")
        publish(bike)
        println("POSTED " + ComposeRoutes.of(AppHarness.startServer()).postedTypes())
        val feed = freshFeed()
        println("FEED " + feed)
    }
}
