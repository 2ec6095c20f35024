/*
 * Checks the rider's profile, its edit form, following, the garage and the settings sheet through
 * the app's real screens against the test server. Each test first calls signedIn, which signs up a
 * rider with this instance's email and username and leaves the landing activity past its gates.
 * Server data is then seeded through the route helpers, and hub opens HubActivity on a tab from
 * scratch, so it shows what the server now holds. Screens started by a click are reached with
 * next, while dashboard reads the statistics cards and settings opens the settings sheet. The
 * geocoder shadow answers address lookups from a list the test fills.
 */
package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.seltezo.esrandroid.uicomponents.locationpicker.LocationPickerBottomSheet
import java.util.Locale
import java.util.TimeZone
import motorcycle.sync.MotorcycleRepository
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.auth2.UserSession
import app.contact.DistanceUnit
import app.context.AppRegistry
import app.device.MapType
import app.mqtt.MqttManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.seltezo.esrandroid.AppHarness.screen
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.core.views.SettingsBottomDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import standin.FeedRoutes
import standin.ProfileRoutes

/** The rider's profile, its edit screen, the garage, followers and following, settings. */
@RunWith(AppRunner::class)
class ProfileTest {
    /**
     * Starts the server once before any test in the class.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    /**
     * The getter calls startServer on every read, the same call the class setup makes, and each
     * seeding call below passes its result.
     */
    private val server get() = AppHarness.startServer()
    /**
     * Two separate nanoTime reads keep each test's rider distinct, so accounts left by earlier
     * tests on the same server don't collide; the username keeps only the last nine digits of its
     * reading.
     */
    private val email = "rider${System.nanoTime()}@example.com"
    private val username = "rider${System.nanoTime() % 1_000_000_000}"

    /** A rider signed up and logged in through the app's screens, past the gates; the launcher. */
    private fun signedIn(): FragmentActivity {
        // Permissions are granted before sign-up, so the gates find them held; the landing
        // activity is returned so tests can send it links.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        val landing = AppHarness.signUpAndLogIn(email, username) as FragmentActivity
        AppHarness.click(landing, R.id.close_button)
        return landing
    }

    /**
     * Builds the hub straight from its intent for the tab instead of navigating to it, then idles
     * so the tab's content loads; each call gives a new hub that loads again from the server.
     */
    private fun hub(tab: HubActivity.Tab) = Robolectric.buildActivity(HubActivity::class.java,
        HubActivity.hubIntent(RuntimeEnvironment.getApplication(), tab)).setup().get().also { AppHarness.idleFor() }

    /** The screen that [current] started last. */
    private fun next(current: FragmentActivity) = AppHarness.followStartedActivity(current) as FragmentActivity

    private fun texts(activity: FragmentActivity) = AppHarness.visibleTexts(activity)

    /** The dashboard's cards (month, year, all time): title, rides, distance, duration. */
    private fun dashboard(hub: FragmentActivity): List<List<String>> {
        val cards = hub.findViewById<RecyclerView>(R.id.profile_statistics_recyclerView)
        // Each card is scrolled to and idled before its holder is read, because a holder that is
        // not laid out is not found and the !! then throws.
        return (0 until cards.adapter!!.itemCount).map { position ->
            cards.scrollToPosition(position)
            AppHarness.idle(2)
            val card = cards.findViewHolderForAdapterPosition(position)!!.itemView
            listOf(R.id.title, R.id.rides_count, R.id.rides_distance, R.id.rides_duration)
                .map { card.findViewById<TextView>(it).text.toString() }
        }
    }

    @Test
    fun ownProfileShowsTheStoredNameAndTheDashboard() {
        signedIn()
        val now = System.currentTimeMillis()
        // The first ride, now, lasts 5400 s over 48280 m: 1h 30m and 48280 / 1609.344 = 30 mi. The
        // second, 400 days back, falls outside this month and this year, so only the all-time card
        // counts it: 2 rides, 30 + 10 = 40 mi (16093 m), 1h 30m + 30m = 2h 0m.
        ProfileRoutes.addRide(server, username, now, 5400, 48280)
        ProfileRoutes.addRide(server, username, now - 400L * 24 * 3600 * 1000, 1800, 16093)
        val hub = hub(HubActivity.Tab.Profile)
        assertEquals("ProfileFragment", screen(hub))
        assertTrue(texts(hub).toString(), username in texts(hub) && "Ada Rider" in texts(hub))
        assertEquals(listOf(listOf("This month", "1", "30 mi", "1h 30m"), listOf("This year", "1", "30 mi", "1h 30m"),
            listOf("All time", "2", "40 mi", "2h 0m")), dashboard(hub))
        // The email is not verified yet: the profile offers to send the verification mail again.
        AppHarness.click(hub, R.id.main_remedy)
        // After the click the remedy button shows the sent label, the only sign asserted that the
        // mail request went out.
        assertEquals(hub.getString(R.string.user_messages_sent_tab), hub.findViewById<TextView>(R.id.main_remedy).text.toString())
    }

    @Test
    fun followingARiderShowsInTheirFollowers() {
        val landing = signedIn()
        AppHarness.createAccount("otto@example.com", "otherrider", "Secret123")
        // The deep link goes to the landing activity as a new intent, and the profile it starts is
        // followed with next().
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(landing,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://esr.example/rider/otherrider")))
        val profile = next(landing)
        assertTrue(texts(profile).toString(), "otherrider" in texts(profile) && "Follow" in texts(profile))
        AppHarness.click(profile, R.id.follow_button)
        assertTrue("Following" in texts(profile))
        // Right after following, the signed-in rider's username must be among the followers; after
        // unfollowing, the same path must no longer list it.
        AppHarness.click(profile, R.id.followers_zone)
        val followers = next(profile)
        assertEquals("UserRelationshipsFragment", screen(followers))
        assertTrue(texts(followers).toString(), username in texts(followers))

        AppHarness.click(profile, R.id.follow_button)
        assertTrue("Follow" in texts(profile))
        AppHarness.click(profile, R.id.followers_zone)
        assertFalse(texts(next(profile)).toString(), username in texts(next(profile)))
    }

    /** The device's geocoder as the location picker meets it: the addresses a test names. */
    @Implements(Geocoder::class)
    class DeviceGeocoder {
        /**
         * The list lives in the companion, so a test fills it before the picker asks; it is not
         * cleared here, so entries stay for later lookups in the same class loader.
         */
        companion object { val addresses = mutableListOf<Address>() }

        /**
         * Coordinates are ignored: any query returns the first maxResults addresses in the order
         * they were added, and an empty list when none were.
         */
        @Implementation
        protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            addresses.take(maxResults)
    }

    @Test @Config(shadows = [DeviceGeocoder::class])
    fun editingTheProfileShowsAfterReload() {
        signedIn()
        AppHarness.createAccount("otto@example.com", "otherrider", "Secret123")
        // Seeds a server place with the same locality, region and country that the geocoder answer
        // below carries.
        ProfileRoutes.addPlace(server, 48.137, 11.575, "Munich", "Bavaria", "Germany")
        val hub = hub(HubActivity.Tab.Profile)
        // A stored riding-since date is shown without changing the time zone of the whole app.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        UserSession.saveUser(UserSession.getUser()!!.apply { ridingSince = 1_577_836_800_000L })
        AppHarness.click(hub, R.id.edit_profile)
        val edit = next(hub)
        assertEquals("EditProfileFragment", screen(edit))
        assertEquals("January 01, 2020", edit.findViewById<TextView>(R.id.riding_since).text.toString())
        assertEquals("America/New_York", TimeZone.getDefault().id)
        TimeZone.setDefault(zone)
        val save = edit.findViewById<View>(R.id.save_profile)
        val emailLayout = edit.findViewById<TextInputLayout>(R.id.email_layout)
        // An invalid email, and one that another account has, are refused.
        AppHarness.fill(edit, R.id.email, "not-an-email")
        assertFalse(save.isEnabled)
        assertEquals(edit.getString(R.string.email_validation_invalid), emailLayout.error)
        AppHarness.fill(edit, R.id.email, "otto@example.com")
        assertFalse(save.isEnabled)
        assertEquals(edit.getString(R.string.profile_edit_email_already_in_use), emailLayout.error)
        AppHarness.fill(edit, R.id.email, email)
        AppHarness.fill(edit, R.id.first_name, "Berta")
        AppHarness.fill(edit, R.id.last_name, "Biker")
        assertTrue(save.isEnabled)
        // The home location: a tap on the picker's map, named by the device's geocoder, confirmed.
        DeviceGeocoder.addresses += Address(Locale.US).apply {
            latitude = 48.14; longitude = 11.58; locality = "Munich"; adminArea = "Bavaria"; countryName = "Germany"
        }
        AppHarness.click(edit, R.id.home_location)
        // The two single() calls assert that the top fragment's only child is the picker and that
        // the picker's only child is the map.
        val picker = AppHarness.topFragment(edit)!!.childFragmentManager.fragments.single() as LocationPickerBottomSheet
        (picker.childFragmentManager.fragments.single() as SupportMapFragment).getMapAsync { it.clickMap(LatLng(48.14, 11.58)) }
        AppHarness.idleFor()
        // Confirming writes locality, region and country, joined with commas, into the
        // home-location field.
        picker.requireView().findViewById<View>(R.id.update_location).performClick()
        AppHarness.idleFor()
        assertEquals("Munich, Bavaria, Germany", edit.findViewById<TextView>(R.id.home_location).text.toString())
        AppHarness.click(edit, R.id.save_profile)

        // A new hub loads the profile again, so the saved names and place must have reached the
        // server and come back.
        val again = hub(HubActivity.Tab.Profile)
        assertTrue(texts(again).toString(), "Berta Biker" in texts(again) && "Munich, Bavaria, Germany" in texts(again))

        // The avatar: a picture from the gallery, through the image picker, uploaded and set.
        AppHarness.click(again, R.id.edit_profile)
        val edit2 = next(again)
        AppHarness.click(edit2, R.id.change_avatar)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(null, 1, it.getItemIdAtPosition(1)) }
        AppHarness.idle()
        val pick = shadowOf(edit2).nextStartedActivityForResult
        val imagePicker = Robolectric.buildActivity(ImagePickerActivity::class.java, pick.intent).setup().get()
        // A 40 × 30 PNG in the cache directory serves as the gallery's pick.
        val photo = File(edit2.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Two results are chained: the picker's own request is answered with the photo's file Uri,
        // then the picker's result code and intent go back to the edit screen under its original
        // request.
        shadowOf(imagePicker).receiveResult(shadowOf(imagePicker).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(photo)))
        shadowOf(edit2).receiveResult(pick.intent, shadowOf(imagePicker).resultCode, shadowOf(imagePicker).resultIntent)
        // The upload runs in the background, so the test idles up to ten rounds of 1000 ms before
        // reading the server.
        AppHarness.idleFor(1000, 10)
        val uid = UserSession.getUid()
        // The stored avatar name must be the uid, a run of digits and "-local.jpg"; the message
        // shows the actual field when it doesn't match.
        assertTrue(server.userField(username, "avatar"), server.userField(username, "avatar").matches(Regex("$uid-\\d+-local\\.jpg")))
        hub(HubActivity.Tab.Profile)
        // Loading the profile again must fetch the avatar image by its uid name at least once.
        assertTrue(FeedRoutes.of(server).imageRequests("avatar-$uid.png") > 0)
    }

    /** The settings sheet, opened with the GoRide tab's settings button. */
    private fun settings(hub: FragmentActivity): SettingsBottomDialogFragment {
        // Settings sit behind the GoRide tab's config button, so that tab is selected first; the
        // sheet is found among the top fragment's children by type, and single() asserts there is
        // one.
        hub.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_goride
        AppHarness.idle()
        AppHarness.click(hub, R.id.config_button)
        return AppHarness.topFragment(hub)!!.childFragmentManager.fragments.filterIsInstance<SettingsBottomDialogFragment>().single()
    }

    private fun tap(sheet: SettingsBottomDialogFragment, id: Int) {
        // idleFor after each click lets preference writes and started screens settle before the
        // next check.
        sheet.requireView().findViewById<View>(id).performClick()
        AppHarness.idleFor()
    }

    @Test
    fun changingThePasswordLetsTheNewOneLogIn() {
        signedIn()
        val hub = hub(HubActivity.Tab.GoRide)
        tap(settings(hub), R.id.change_password_group)
        val screen = next(hub)
        assertEquals("ChangePasswordFragment", screen(screen))
        // A wrong current password with a matching new pair gives the incorrect toast; only the
        // current field is then corrected and the form sent again.
        AppHarness.fill(screen, R.id.current_password, "Wrong123")
        AppHarness.fill(screen, R.id.new_password, "Newer456")
        AppHarness.fill(screen, R.id.confirm_password, "Newer456")
        AppHarness.click(screen, R.id.submit)
        assertEquals(screen.getString(R.string.toast_change_password_incorrect), ShadowToast.getTextOfLatestToast())
        AppHarness.fill(screen, R.id.current_password, "Secret123")
        AppHarness.click(screen, R.id.submit)
        assertEquals(screen.getString(R.string.toast_change_password_success), ShadowToast.getTextOfLatestToast())

        AppHarness.signOut()
        val landing = AppHarness.launch()
        // After sign-out the old password must fail, shown by the session staying logged out,
        // before the new one logs in.
        AppHarness.logIn(landing, email, "Secret123")
        assertFalse(UserSession.isLoggedIn())
        AppHarness.fill(landing, R.id.password, "Newer456")
        AppHarness.click(landing, R.id.login)
        assertTrue(UserSession.isLoggedIn())
    }

    @Test
    fun settingsRowsChangeTheirPreferencesAndOpenTheirScreens() {
        signedIn()
        ProfileRoutes.addRide(server, username, System.currentTimeMillis(), 5400, 48280)
        val hub = hub(HubActivity.Tab.Profile)
        assertEquals("30 mi", dashboard(hub)[0][2])
        val prefs = AppRegistry.userSettings
        // The three toggles are read first, so the check below expects each one flipped whatever
        // its start value; units and map type are checked against fixed values instead.
        val before = listOf(prefs.isMapRemainActive(), prefs.isAllNetworkEnabled(), MqttManager.isForceDisabled())
        val sheet = settings(hub)
        for (row in listOf(R.id.metric_choice, R.id.terrain_choice, R.id.screen_active_switch, R.id.cellular_upload_switch,
            R.id.mqtt_switch)) tap(sheet, row)
        assertEquals(DistanceUnit.METRIC, prefs.getUnits())
        assertEquals(MapType.Terrain, prefs.getMapType())
        assertEquals(before.map { !it }, listOf(prefs.isMapRemainActive(), prefs.isAllNetworkEnabled(), MqttManager.isForceDisabled()))

        tap(sheet, R.id.rate_us_group)
        // Rate us opens a store URI for the app; only its prefix is checked.
        assertTrue(shadowOf(hub).nextStartedActivity.data.toString().startsWith("market://details?id="))
        tap(sheet, R.id.whatsnew_group)
        assertEquals("WalkthroughFragment", screen(next(hub)))
        // Privacy: the do-not-sell switch is kept by the server, the data forms open in the browser.
        tap(sheet, R.id.privacy_terms_group)
        val privacy = next(hub)
        assertEquals("PrivacySettingsFragment", screen(privacy))
        AppHarness.click(privacy, R.id.sell_data_switch)
        // The do-not-sell switch is checked on the server's user record, where it reads as the
        // string "true".
        assertEquals("true", server.userField(username, "doNotSellMyData"))
        AppHarness.click(privacy, R.id.show_privacy_policy_group)
        assertEquals("LegalContractFragment", screen(next(privacy)))
        AppHarness.click(privacy, R.id.show_export_data_group)
        assertTrue(shadowOf(privacy).nextStartedActivity.data.toString().contains(username))

        // The dashboard's figures follow the units.
        hub.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_profile
        AppHarness.idleFor()
        // The same 48280 m ride now reads 48 km (48.28 km rounded), since metric was chosen above.
        assertEquals("48 km", dashboard(hub)[0][2])
        tap(settings(hub), R.id.logout_group)
        assertFalse(UserSession.isLoggedIn())

        // Another rider logged in on the same device: the data forms carry that rider's name.
        AppHarness.createAccount("other$email", "other$username", "Secret123")
        val landing = AppHarness.launch()
        AppHarness.logIn(landing, "other$email", "Secret123")
        val other = hub(HubActivity.Tab.Profile)
        tap(settings(other), R.id.privacy_terms_group)
        val forms = next(other)
        AppHarness.click(forms, R.id.show_export_data_group)
        assertTrue(shadowOf(forms).nextStartedActivity.data.toString().contains("other$username"))
    }

    @Test
    fun aBikeInTheServersGarageShowsInTheGarage() {
        signedIn()
        ProfileRoutes.addMotorcycle(server, username, "Ducati", "Monster", 2021)
        val hub = hub(HubActivity.Tab.Profile)
        val tabs = hub.findViewById<TabLayout>(R.id.tabLayout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == hub.getString(R.string.my_garage) }.select()
        AppHarness.idleFor()
        assertTrue(texts(hub).toString(), "2021 Ducati Monster" in texts(hub))
        // Adding a bike opens the composer's bike form, as the garage's owner.
        AppHarness.click(hub, R.id.add_bike_button)
        val compose = shadowOf(hub).nextStartedActivity
        assertEquals(ComposeActivity::class.java.name, compose.component?.className)
        // The compose intent carries a bundle whose type names the bike form and whose flag is
        // true.
        assertEquals("ComposeBike", compose.getBundleExtra("compose_data_bundle")!!.getString("compose_type"))
        assertTrue(compose.getBundleExtra("compose_data_bundle")!!.getBoolean("compose_flag"))
        // The bike form's make and model suggestions come from the server's catalogue.
        ProfileRoutes.addModel(server, "Ducati", "Monster")
        ProfileRoutes.addModel(server, "Ducati", "Panigale")
        ProfileRoutes.addModel(server, "Honda", "Africa Twin")
        // Each search idles before .result is read, so its completion can run; "duc" must match
        // one make only, and "pani" one of that make's models only.
        val makes = MotorcycleRepository().searchMotorcycles("duc").also { AppHarness.idle() }.result
        assertEquals(listOf("Ducati"), makes.map { it.name })
        val models = MotorcycleRepository().searchModels(makes.single().id, "pani").also { AppHarness.idle() }.result
        assertEquals(listOf("Panigale"), models.map { it.name })
    }
}
