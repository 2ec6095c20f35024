package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.auth2.UserSession
import app.contact.PrineVelManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.chip.ChipGroup
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.activities.UploadQueueActivity
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.dialogs.AddMessageRecipients
import com.seltezo.esrandroid.dialogs.LocationPicker
import com.seltezo.esrandroid.dialogs.RouteCropper
import com.seltezo.esrandroid.dialogs.RoutePicker
import com.seltezo.esrandroid.model.UploadContent
import java.awt.image.BufferedImage
import java.io.File
import java.util.Locale
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import standin.ComposeRoutes
import standin.FeedRoutes
import standin.ProfileRoutes

/** A post composed through the screens goes out through the upload queue and shows in the feed. */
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

    private val email = "rider${System.nanoTime()}@example.com"

    /** A rider signed up and logged in through the app's screens, past the gates; the hub on [tab]. */
    private fun hub(tab: HubActivity.Tab): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        val landing = AppHarness.signUpAndLogIn(email) as FragmentActivity
        AppHarness.click(landing, R.id.close_button)
        return newHub(tab)
    }

    /** The hub started afresh on [tab]. */
    private fun newHub(tab: HubActivity.Tab): FragmentActivity =
        Robolectric.buildActivity(HubActivity::class.java, HubActivity.hubIntent(RuntimeEnvironment.getApplication(), tab))
            .setup().get().also { AppHarness.idle() } as FragmentActivity

    /** Answers the dialog shown last with its [button]. */
    private fun answer(button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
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
        if ((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).text ==
            compose.getString(R.string.compose_base_dialog_negative_button)) answer(DialogInterface.BUTTON_NEGATIVE)
        answer(DialogInterface.BUTTON_POSITIVE)
        AppHarness.idleFor(500, 4)
    }

    /** The texts of the cards the Explore tab's Fresh feed shows, on a fresh start of the hub, newest first. */
    private fun freshFeed(): List<String> {
        val fresh = AppHarness.topFragment(newHub(HubActivity.Tab.Explore))!!.childFragmentManager.findFragmentByTag("android:switcher:${R.id.explore_viewpager}:1")!!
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

    /** A photo as the camera or gallery hands it back: a JPEG file in the app's cache. */
    private fun photo(): File = File(RuntimeEnvironment.getApplication().cacheDir, "lake.jpg").also { file ->
        val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 48) image.setRGB(x, y, 0x3366CC)
        ImageIO.write(image, "jpg", file)
    }

    /**
     * A story from Explore's compose button: with an empty title the form refuses it; with a
     * title, its text and a photo from the gallery (titled), it is queued, its photo goes to S3 and
     * it shows in the Fresh feed with that photo.
     */
    @Test
    fun storyWithAPhotoShowsInTheFeedAndAnEmptyTitleIsRefused() {
        val hub = hub(HubActivity.Tab.Explore)
        val story = compose(hub, R.id.fab_story)
        write(story, "Along the coast")
        publish(story)
        assertEquals(story.getString(R.string.compose_base_invalid_title_toast), ShadowToast.getTextOfLatestToast())
        assertFalse(story.isFinishing)
        assertFalse(UploadContent.hasEntries())

        AppHarness.fill(story, R.id.bike_title, "Ride to the lake")
        AppHarness.click(story, R.id.image_addphoto)
        val source = ShadowDialog.getLatestDialog() as AlertDialog
        source.listView.performItemClick(null, 1, 1)
        AppHarness.idle()
        val pick = shadowOf(story).nextStartedActivityForResult
        shadowOf(story).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo())))
        AppHarness.idle()
        AppHarness.fill(story, R.id.quick_image_title_TV, "The lake")
        publish(story)
        assertTrue(story.isFinishing)
        AppHarness.idleFor(1000, 5)

        assertEquals(listOf("Story", "Ride to the lake"), freshFeed().filter { it == "Story" || it == "Ride to the lake" })
        // Its photo went to S3 under content/original/, and the feed's card shows it from there.
        val image = ComposeRoutes.of(AppHarness.startServer()).image("Ride to the lake")!!
        assertTrue(FeedRoutes.of(AppHarness.startServer()).imageRequests(image) > 0)
        assertFalse(UploadContent.hasEntries())
    }

    /**
     * A place (its type chosen, its location picked on the map), an event (its day picked) and
     * a bike, each composed from Explore's compose button, show in the Fresh feed.
     */
    @Test
    fun placeEventAndBikeShowInTheFeed() {
        val hub = hub(HubActivity.Tab.Explore)

        val place = compose(hub, R.id.fab_place)
        AppHarness.fill(place, R.id.bike_title, "Lakeside diner")
        place.findViewById<Spinner>(R.id.place_spinner).setSelection(2)
        AppHarness.click(place, R.id.image_expand_collapse_map)
        val picker = place.supportFragmentManager.findFragmentByTag(LocationPicker.TAG) as LocationPicker
        var map: GoogleMap? = null
        picker.childFragmentManager.fragments.filterIsInstance<SupportMapFragment>().single().getMapAsync { map = it }
        AppHarness.idle()
        map!!.clickMap(LatLng(45.0, 7.0))
        AppHarness.idle()
        assertEquals(LatLng(45.0, 7.0), map!!.markers.last().position)
        picker.requireView().findViewById<View>(R.id.ok_TV).performClick()
        AppHarness.idle()
        assertTrue(AppHarness.visibleTexts(place).any { it.startsWith("1 Via del Lago, Lakeside") })
        write(place, "Best coffee on the lake")
        publish(place)

        val event = compose(hub, R.id.fab_event)
        AppHarness.fill(event, R.id.bike_title, "Sunday meet-up")
        AppHarness.click(event, R.id.event_startdate)
        val days = ShadowDialog.getLatestDialog() as DatePickerDialog
        days.updateDate(2031, 5, 1)
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        write(event, "Coffee at nine")
        publish(event)

        // A make the server's catalogue knows shows no unknown-bike error once its search answered.
        ProfileRoutes.addModel(AppHarness.startServer(), "Ducati", "Monster")
        val bike = compose(hub, R.id.fab_bike)
        AppHarness.fill(bike, R.id.bike_title, "My red one")
        AppHarness.fill(bike, R.id.bike_make, "Ducati")
        assertNull(bike.findViewById<TextView>(R.id.bike_make).error)
        AppHarness.fill(bike, R.id.bike_model, "Monster")
        AppHarness.fill(bike, R.id.bike_year, "2019")
        publish(bike)

        val feed = freshFeed()
        assertEquals(feed.toString(), listOf("My red one", "Ducati Monster (2019)", "Sunday meet-up", "Jun 01, 2031", "Lakeside diner"),
            feed.filter { it in setOf("My red one", "Ducati Monster (2019)", "Sunday meet-up", "Jun 01, 2031", "Lakeside diner") })
    }

    /** The screen of [type] that [activity] started last, created and shown. */
    private fun open(activity: Activity, type: Class<out Activity>): FragmentActivity {
        AppHarness.idle()
        val intent = generateSequence { shadowOf(activity).nextStartedActivity }.last { it.component?.className == type.name }
        return Robolectric.buildActivity(type, intent).setup().get().also { AppHarness.idle() } as FragmentActivity
    }

    /** The Messages screen, as the Profile tab's menu opens it. */
    private fun messages(hub: FragmentActivity): FragmentActivity {
        hub.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.profile_menu_message, 0)
        return open(hub, PortraitFullScreenActivity::class.java)
    }

    /**
     * A reply to a message in the inbox (its recipient and subject given) and a new message
     * (its recipient looked up) reach the recipient's inbox and show in the sender's sent box.
     */
    @Test
    fun replyAndNewMessageReachTheRecipient() {
        AppHarness.createAccount("otto@example.com", "otto", "Secret123")
        val hub = hub(HubActivity.Tab.Profile)
        val me = UserSession.getUserFirstName()
        val feed = FeedRoutes.of(AppHarness.startServer())
        feed.putMessage("otto", me, "Ride on Sunday?", "Meet at nine")

        val inbox = messages(hub)
        row(withText(inbox, "Ride on Sunday?")).performClick()
        val message = open(inbox, PortraitFullScreenActivity::class.java)
        AppHarness.click(message, R.id.page_header_icon_right)
        val reply = open(message, ComposeActivity::class.java)
        assertTrue(AppHarness.visibleTexts(reply).toString(), "re: Ride on Sunday?" in AppHarness.visibleTexts(reply))
        write(reply, "Count me in")
        publish(reply)
        assertTrue(reply.isFinishing)

        AppHarness.click(inbox, R.id.messages_create_fab)
        val dialog = AppHarness.topFragment(inbox)!!.childFragmentManager.fragments.filterIsInstance<AddMessageRecipients>().single()
        val field = dialog.requireView().findViewById<AutoCompleteTextView>(R.id.user_search_ACTV)
        field.setText("ot")
        AppHarness.idle()
        field.adapter.getView(0, null, field.parent as ViewGroup).performClick()
        AppHarness.idle()
        dialog.requireView().findViewById<View>(R.id.add_btn).performClick()
        val compose = open(inbox, ComposeActivity::class.java)
        assertTrue(compose.getString(R.string.message_to) + " \"otto\"" in AppHarness.visibleTexts(compose))
        AppHarness.fill(compose, R.id.bike_title, "Pass on Saturday")
        write(compose, "Shall we?")
        publish(compose)

        val sent = AppHarness.visibleTexts(messages(hub))
        assertTrue(sent.toString(), listOf("re: Ride on Sunday?", "Pass on Saturday").all { it in sent })
    }

    /**
     * Posts queued while the server refuses them stay in the upload queue: the older queue
     * screen lists them and removes one; the other is sent at the next session's start (after
     * logging in again), then shows in the feed.
     */
    @Test
    fun aPostRefusedByTheServerIsSentOnTheNextSync() {
        val server = ComposeRoutes.of(AppHarness.startServer())
        val hub = hub(HubActivity.Tab.Explore)
        server.refusePosts(true)
        for (title in listOf("Ride in the rain", "Ride in the fog")) {
            val story = compose(hub, R.id.fab_story)
            AppHarness.fill(story, R.id.bike_title, title)
            write(story, "Wet but fun")
            publish(story)
            assertTrue(story.isFinishing)
        }
        assertEquals(setOf("Ride in the fog", "Ride in the rain"), UploadContent.getAll().map { it.title }.toSet())
        assertFalse(freshFeed().any { it.startsWith("Ride in the") })

        // The queue screen (in no menu) lists them; one is removed from it.
        val queue = Robolectric.buildActivity(UploadQueueActivity::class.java).setup().get().also { AppHarness.idle() }
        val list = queue.findViewById<RecyclerView>(R.id.queue_ui_RecyclerView)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val titles = rows.map { it.findViewById<TextView>(R.id.queue_item_title).text.toString() }
        assertEquals(setOf("Ride in the fog", "Ride in the rain"), titles.toSet())
        rows[titles.indexOf("Ride in the fog")].findViewById<View>(R.id.queue_item_remove).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(listOf("Ride in the rain"), UploadContent.getAll().map { it.title })

        server.refusePosts(false)
        AppHarness.signOut()
        AppHarness.logIn(AppHarness.launchSignedOut(), email, "Secret123")
        AppHarness.idleFor(500, 4)
        assertFalse(UploadContent.hasEntries())
        assertEquals(listOf("Ride in the rain"), freshFeed().filter { it.startsWith("Ride in the") })
    }

    /** A ride recorded on the GoRide tab from GPS fixes heading north, paused and saved; its detail screen. */
    private fun recordRide(hub: FragmentActivity): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        var clock = System.currentTimeMillis()
        var latitude = 45.0
        fun fix() {
            clock += 1000
            latitude += 0.0005
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                this.latitude = latitude; longitude = 7.0; accuracy = 5f; speed = 20f; time = clock; elapsedRealtimeNanos = clock * 1_000_000
            })
            AppHarness.idle(2)
        }
        repeat(3) { fix() }
        AppHarness.click(hub, R.id.record_button)
        repeat(8) { fix(); Thread.sleep(300) }
        AppHarness.click(hub, R.id.record_button)
        AppHarness.click(hub, R.id.save_button)
        val save = AppHarness.followStartedActivity(hub)
        save.findViewById<ChipGroup>(R.id.vehicle_group).getChildAt(0).performClick()
        AppHarness.click(save, R.id.save_button)
        return AppHarness.followStartedActivity(save) as FragmentActivity
    }

    /** Takes the ride's whole route in the route composer's cropper (shown), whose map draws the ride: its points. */
    private fun cropRoute(compose: FragmentActivity): Int {
        val cropper = AppHarness.topFragment(compose)!!.childFragmentManager.fragments.filterIsInstance<RouteCropper>().single()
        var map: GoogleMap? = null
        cropper.childFragmentManager.fragments.filterIsInstance<SupportMapFragment>().single().getMapAsync { map = it }
        AppHarness.idle()
        assertEquals(2, map!!.markers.size)
        cropper.requireView().findViewById<View>(R.id.route_ok_tv).performClick()
        AppHarness.idle()
        return map!!.polylines.single().points.size
    }

    /**
     * A route from a recorded ride: from the saved ride's detail ("create post") and from
     * Explore's compose button (the ride picked from the rider's rides), each cropped on the map,
     * shows in the Fresh feed.
     */
    @Test
    fun routeFromARecordedRideShowsInTheFeed() {
        // The phone's motion sensors, and the location permission granted at the app's gate (the
        // ride's location service starts there); the hub opens on GoRide.
        val app = RuntimeEnvironment.getApplication()
        for (type in listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR)) {
            shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(type))
        }
        val landing = AppHarness.signUpAndLogIn(email)
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        AppHarness.click(landing, R.id.grant_permission)
        AppHarness.click(landing, R.id.close_button)
        val detail = recordRide(AppHarness.followStartedActivity(landing) as FragmentActivity)
        val ride = PrineVelManager.getRideHistory().single()
        val points = PrineVelManager.getRide(ride.guid)!!.ridePoints.size

        detail.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_detail_share, 0)
        val fromRide = open(detail, ComposeActivity::class.java)
        assertEquals(points, cropRoute(fromRide))
        assertTrue(ride.title in AppHarness.visibleTexts(fromRide))
        AppHarness.fill(fromRide, R.id.bike_title, "Coast road")
        write(fromRide, "North along the shore")
        publish(fromRide)

        val fromExplore = compose(newHub(HubActivity.Tab.Explore), R.id.fab_route)
        AppHarness.click(fromExplore, R.id.route_pickaride)
        val picker = AppHarness.topFragment(fromExplore)!!.childFragmentManager.fragments.filterIsInstance<RoutePicker>().single()
        val rides = picker.requireView().findViewById<RecyclerView>(R.id.compose_route_recyclerView)
        assertEquals(ride.title, rides.getChildAt(0).findViewById<TextView>(R.id.route_name_TV).text.toString())
        rides.getChildAt(0).performClick()
        AppHarness.idle()
        assertEquals(points, cropRoute(fromExplore))
        AppHarness.fill(fromExplore, R.id.bike_title, "Coast road again")
        write(fromExplore, "Once more")
        publish(fromExplore)

        val feed = freshFeed()
        assertTrue(feed.toString(), listOf("Coast road again", "Coast road").all { it in feed })
    }

    /** The first shown view with exactly this text on the activity's screen. */
    private fun withText(activity: Activity, text: String): View {
        fun find(view: View): View? {
            if (view.isShown && view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        return find(activity.window.decorView)!!
    }

    /** The row of a list that holds [view]. */
    private fun row(view: View): View = if (view.parent is RecyclerView) view else row(view.parent as View)
}
