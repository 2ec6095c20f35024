/*
 * Runs the Teldalia feature end to end under Robolectric by driving real views, dialogs and
 * started activities. Each test signs a rider up, passes the location gate and opens the hub's
 * Teldalia tab through teldaliaTab, which also keeps the hub's controller for later resumes. A
 * sponsorship is put on the test server once, before any app start, so the banner and escalation
 * logo can show it. A purchase succeeds only when payWith and the server's purchase route get the
 * same token before the tap. The crash test feeds GPS fixes and sensor events, polls the server's
 * incident list, and then works the escalation screen.
 */
package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_CONTACTS
import android.app.Notification
import android.app.NotificationManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.view.MotionEvent
import app.contact.RecordingState
import app.contact.RideDetectionState
import com.google.android.material.slider.Slider
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.widget.EditText
import app.auth2.UserSession
import app.teldalia.model.SensitivityLevel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.core.views.WebViewActivity
import com.seltezo.esrandroid.teldalia.views.EscalateTeldaLiaActivity
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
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

/** The device's address book as the contacts provider answers it: one contact, id 42. */
class DeviceContacts : ContentProvider() {
    /**
     * Returning true tells the framework the provider loaded; it has nothing to set up.
     */
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
        // Columns come from the caller's projection and rows are added by position, so each row
        // below must have as many values as the app's projection for that table, or MatrixCursor
        // rejects it.
        val cursor = MatrixCursor(projection)
        // Only a first selection argument of "42" gets a row; any other id, or no arguments, gets
        // an empty cursor with the requested columns, as an unknown contact would.
        if (args?.firstOrNull() != "42") return cursor
        // The table queried picks the row: a name for Data, and for Email and Phone a value
        // followed by its type code as the second column.
        when (uri) {
            ContactsContract.Data.CONTENT_URI -> cursor.addRow(arrayOf("Carla Device"))
            Email.CONTENT_URI -> cursor.addRow(arrayOf("carla@example.com", Email.TYPE_HOME))
            Phone.CONTENT_URI -> cursor.addRow(arrayOf("+1 613 555 0142", Phone.TYPE_MOBILE))
        }
        return cursor
    }
    override fun getType(uri: Uri): String? = null
    /**
     * The provider is read-only: inserts return no uri, and deletes and updates report zero rows
     * changed.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/** The Teldalia subscription, emergency contacts and settings, escalation. */
@RunWith(AppRunner::class)
class TeldaliaTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            // A sponsorship the server has before the app starts (it is fetched at the start).
            TeldaliaRoutes.sponsor(AppHarness.startServer(), """{"id":"s1","name":"Sponsor","manage":{"banner":""" +
                """{"title":"Ride safe","body":"Brought to you by Sponsor","image":"https://example.invalid/b.png",""" +
                """"action":{"title":"Learn more","url":"https://example.invalid/sponsor"}}},""" +
                """"escalate":{"logo":{"title":"Assistance by Sponsor","image":"https://example.invalid/l.png"}}}""")
        }
    }

    /**
     * Set by teldaliaTab and used by backToHub, so every test calls teldaliaTab first; the !! in
     * backToHub fails otherwise.
     */
    private var hubController: ActivityController<HubActivity>? = null

    /** A rider signed up and logged in through the app's screens, on the hub's Teldalia tab. */
    private fun teldaliaTab(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        val landing = AppHarness.signUpAndLogIn()
        // The location gate: the rider grants the permissions (the others with them).
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        // The permissions are granted before the tap, so the gate can pass; closing the landing
        // screen then starts the next activity.
        AppHarness.click(landing, R.id.grant_permission)
        AppHarness.click(landing, R.id.close_button)
        // The started intent must name the hub, checked next, and the hub is then built from that
        // same intent so any extras it carries reach it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HubActivity::class.java.name, intent.component?.className)
        // setup() runs the hub through create, start and resume, as a real launch would.
        hubController = Robolectric.buildActivity(HubActivity::class.java, intent).setup()
        val hub = hubController!!.get()
        // Idling runs the work posted during startup before the tab is switched.
        AppHarness.idle()
        // Setting selectedItemId runs the navigation listener, as a tap on the tab does.
        hub.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_teldalia
        AppHarness.idle()
        return hub
    }

    @Test
    fun unpaidRiderIsOfferedThePurchaseWhichLeavesItUnpaid() {
        val hub = teldaliaTab()
        // Without a payWith call the purchase flow reports billing unavailable: the app shows its
        // failure toast, stays on the buy screen and records nothing as purchased.
        assertEquals("BuyTeldaLiaFragment", screen(hub))
        AppHarness.click(hub, R.id.purchase_monthly)
        assertEquals(hub.getString(R.string.teldalia_purchase_failure), ShadowToast.getTextOfLatestToast())
        assertEquals("BuyTeldaLiaFragment", screen(hub))
        assertFalse(PrineVelManager.getSdkConfig().isPurchased)
    }

    /** The rider pays in the Play sheet (the billing stand-in, through the test's own call): the manage screen. */
    private fun buyTeldalia(hub: FragmentActivity) {
        // The token is read and cleared by the next purchase flow, so it must be set just before
        // the tap, and a second purchase needs another call.
        BillingClient.payWith("token-1")
        // The same token is registered on the test server's purchase route, so the server knows
        // the purchase the app then reports.
        TeldaliaRoutes.playPurchase(AppHarness.startServer(), "token-1", 30)
        AppHarness.click(hub, R.id.purchase_monthly)
    }

    /** The screen the app started last (PortraitFullScreenActivity with a DisplayFragment), shown. */
    private fun opened(from: Activity): FragmentActivity {
        // Takes the activity that `from` started last, so each call takes one started screen, in
        // the order they were started.
        val next = AppHarness.followStartedActivity(from) as FragmentActivity
        // The class name is the failure message, so a wrong screen shows what actually started.
        assertTrue(next.javaClass.name, next is PortraitFullScreenActivity)
        return next
    }

    /** The hub comes back to the front (after another screen finished): the manage screen resumes. */
    private fun backToHub(): FragmentActivity {
        // Pause then resume runs the callbacks of coming back to the front without recreating the
        // hub, so its fragments stay in place and refresh.
        hubController!!.pause().resume()
        AppHarness.idle()
        return hubController!!.get()
    }

    /**
     * Tests check membership in this list and pass its toString as the failure message, so a miss
     * prints every text on screen.
     */
    private fun texts(activity: Activity) = AppHarness.visibleTexts(activity)

    /** Taps the first contact slot and answers its dialog (which kind of contact) with [button]. */
    private fun chooseContactKind(screen: Activity, button: Int) {
        screen.findViewById<View>(R.id.contact_1).performClick()
        // Idling lets the dialog show before it is fetched; in these tests the negative button
        // opens a blank editor and the positive one opens the device's contact picker.
        AppHarness.idle()
        (ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog).getButton(button).performClick()
    }

    @Test
    fun paidPurchaseOpensTheManageScreenAndItsSetupGuide() {
        val hub = teldaliaTab()
        buyTeldalia(hub)
        assertEquals("ManageTeldaliaFragment", screen(hub))
        assertTrue(PrineVelManager.getSdkConfig().isPurchased)
        // The first visit opens the setup walkthrough.
        assertEquals("WalkthroughFragment", screen(opened(hub)))
    }

    @Test
    fun contactWithLookedUpNumberIsListedEditedAndDeleted() {
        val hub = teldaliaTab()
        buyTeldalia(hub)
        // The first visit's walkthrough is taken and closed, so the next screen taken with opened
        // is the one the following tap starts.
        opened(hub).finish()
        // An empty slot asks which kind of contact: a new one.
        chooseContactKind(hub, DialogInterface.BUTTON_NEGATIVE)
        var editor = opened(hub)
        assertEquals("EditContactFragment", screen(editor))
        AppHarness.fill(editor, R.id.name, "Ann Contact")
        AppHarness.fill(editor, R.id.phone, "+1 613 555 0123")
        // A complete number keeps the layout's error off while typing; the short number in the
        // next test turns it on.
        assertFalse(editor.findViewById<TextInputLayout>(R.id.phone_layout).isErrorEnabled)
        AppHarness.click(editor, R.id.save_contact_button)
        // Finishing shows the save passed validation and stored the contact.
        assertTrue(editor.isFinishing)
        assertEquals(listOf("Ann Contact"), PrineVelManager.getEmergencyContacts().map { it.name })
        // The stored number loses its spaces: "+1 613 555 0123" is kept with digits ending
        // 6135550123.
        assertTrue(PrineVelManager.getEmergencyContacts().single().call!!.endsWith("6135550123"))
        // The hub refreshes on resume, so the list is read from the returned activity.
        var manage = backToHub()
        assertTrue(texts(manage).toString(), "Ann Contact" in texts(manage))
        // Tapping the contact edits it.
        manage.findViewById<View>(R.id.contact_1).performClick()
        editor = opened(manage)
        assertEquals("Ann Contact", editor.findViewById<EditText>(R.id.name).text.toString())
        AppHarness.fill(editor, R.id.name, "Ann Edited")
        AppHarness.click(editor, R.id.save_contact_button)
        assertTrue(editor.isFinishing)
        manage = backToHub()
        assertEquals(listOf("Ann Edited"), PrineVelManager.getEmergencyContacts().map { it.name })
        assertTrue(texts(manage).toString(), "Ann Edited" in texts(manage))
        // Deleting it (confirmed) removes it; a second editor still open on it then saves nothing.
        manage.findViewById<View>(R.id.contact_1).performClick()
        // A first editor on the contact is opened and left open, so it is stale once the second
        // editor below deletes the contact.
        val stale = opened(manage)
        manage.findViewById<View>(R.id.contact_1).performClick()
        editor = opened(manage)
        AppHarness.click(editor, R.id.delete_contact_button)
        (ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        assertTrue(editor.isFinishing)
        // Saving the stale editor finishes it without bringing the deleted contact back, so the
        // count below stays zero.
        AppHarness.click(stale, R.id.save_contact_button)
        assertTrue(stale.isFinishing)
        assertEquals(0, PrineVelManager.getEmergencyContactCount())
        manage = backToHub()
        assertFalse("Ann Edited" in texts(manage))
        // With no contacts left, the first slot shows the add-a-contact prompt again.
        assertTrue(manage.getString(R.string.teldalia_ride_add_a_contact) in texts(manage))
    }

    @Test
    fun invalidNumberIsRefusedAndDeviceContactIsPicked() {
        val hub = teldaliaTab()
        buyTeldalia(hub)
        opened(hub).finish()
        chooseContactKind(hub, DialogInterface.BUTTON_NEGATIVE)
        val editor = opened(hub)
        AppHarness.fill(editor, R.id.name, "Bob Contact")
        // "+1 613 55" is too short, so the error shows as soon as it is typed.
        AppHarness.fill(editor, R.id.phone, "+1 613 55")
        assertTrue(editor.findViewById<TextInputLayout>(R.id.phone_layout).isErrorEnabled)
        AppHarness.click(editor, R.id.save_contact_button)
        // The save is refused: the editor stays open and nothing is stored.
        assertFalse(editor.isFinishing)
        assertEquals(0, PrineVelManager.getEmergencyContactCount())
        // Closed by hand, since a refused save leaves it open.
        editor.finish()

        // A contact from the device's address book (Robolectric's content provider).
        Robolectric.setupContentProvider(DeviceContacts::class.java, ContactsContract.AUTHORITY)
        // The provider is registered under the contacts authority first, so the app's contact
        // queries reach DeviceContacts; the read permission is granted before the picker opens.
        shadowOf(hub.application).grantPermissions(READ_CONTACTS)
        val manage = backToHub()
        chooseContactKind(manage, DialogInterface.BUTTON_POSITIVE)
        AppHarness.idle()
        // The pending request keeps its request code, so receiveResult below routes the answer to
        // the screen that asked.
        val pick = shadowOf(manage).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The result's uri ends in 42, and the prefilled name below shows the app's queries then
        // carry "42", the only id the provider answers.
        shadowOf(manage).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42")))
        val prefilled = opened(manage)
        assertEquals("Carla Device", prefilled.findViewById<EditText>(R.id.name).text.toString())
        AppHarness.click(prefilled, R.id.save_contact_button)
        assertEquals(listOf("Carla Device"), PrineVelManager.getEmergencyContacts().map { it.name })
        // The email comes from the provider's Email row, while the editor only filled and saved
        // the name.
        assertEquals("carla@example.com", PrineVelManager.getEmergencyContacts().single().email)
    }

    @Test
    fun settingsPhoneNumberSensitivityActivationAndSponsorBanner() {
        val hub = teldaliaTab()
        buyTeldalia(hub)
        opened(hub).finish()
        // Added straight through the manager rather than the editor; the manage screen shows it
        // after the hub resumes.
        PrineVelManager.addEmergencyContact(com.seltezo.prinevel.EmergencyContact(0, "Ann Contact", "+16135550123", null, null))
        var manage = backToHub()
        // The rider's own phone number, looked up and saved to the profile.
        AppHarness.fill(manage, R.id.phone_number, "+1 613 555 019")
        // The first number is one digit short, and only the complete one reaches the session,
        // without spaces: "+1 613 555 0199" becomes "+16135550199".
        AppHarness.fill(manage, R.id.phone_number, "+1 613 555 0199")
        assertEquals("+16135550199", UserSession.phoneNumber)
        // Sensitivity: the low chip.
        val chips = manage.findViewById<ChipGroup>(R.id.chip_group)
        (0 until chips.childCount).map { chips.getChildAt(it) as Chip }
            .single { it.text == manage.getString(R.string.cl_mode_low) }.performClick()
        // Idling lets the chip group's change reach the config before the mode is read.
        AppHarness.idle()
        assertEquals(SensitivityLevel.Low, PrineVelManager.getSdkConfig().mode)
        // Turning crash detection on, confirmed.
        AppHarness.click(manage, R.id.cl_on_off)
        (ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The config changes only after the confirmation dialog's positive button.
        AppHarness.idle()
        assertTrue(PrineVelManager.getSdkConfig().isTeldaLiaActive)
        assertTrue(manage.getString(R.string.cl_status_active) in texts(manage))
        // The sponsor banner's action opens its page.
        assertTrue(texts(manage).toString(), "Ride safe" in texts(manage))
        // The banner and its action come from the sponsorship put on the server before the class
        // ran.
        AppHarness.click(manage, R.id.action)
        val page = shadowOf(manage).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        // The web screen gets the banner action's url as its "url" extra.
        assertEquals("https://example.invalid/sponsor", page.getStringExtra("url"))
    }

    // Crash detection while recording, and the escalation.

    private var clock = System.currentTimeMillis()
    /**
     * Starting latitude; each fix moves it north by its speed's worth of metres.
     */
    private var latitude = 45.42

    /** A GPS fix [speed] metres north of the last one, a second later, moving at [speed] m/s. */
    private fun fix(speed: Float) {
        val locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        clock += 1000
        // A degree of latitude is taken as 111 000 m, so at 20 m/s each one-second fix adds about
        // 0.00018°, a 20 m step that matches the reported speed.
        latitude += speed / 111_000.0
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude; it.longitude = -75.69; it.accuracy = 5f; it.speed = speed
            // Both timestamps come from the same clock, milliseconds times 1 000 000 giving
            // nanoseconds, so they stay one second apart on every fix.
            it.time = clock; it.elapsedRealtimeNanos = clock * 1_000_000
        })
        AppHarness.idle(4)
    }

    /** The phone's accelerometers read [perAxis] m/s² on each axis (a crash: tens of m/s²). */
    private fun accelerate(perAxis: Float) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        // getDefaultSensor finds only sensors added to the shadow, which the crash test does
        // first; both types get the same three-axis reading.
        for (type in listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION)) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(type)).setValues(floatArrayOf(perAxis, perAxis, perAxis))
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(System.nanoTime()).build())
        }
        AppHarness.idle(4)
    }

    /**
     * Riding at 20 m/s, a hard impact, then standing still: the detectors confirm the crash and
     * report an incident; the GoRide panel shows the silent period's banner, whose tap ends it.
     * Returns the escalation screen the hub opens.
     */
    private fun crash(hub: FragmentActivity, incidents: Int): FragmentActivity {
        // Speed, then impact, then stillness: with 60 on each axis the impact's magnitude is about
        // 60·√3 ≈ 104 m/s², and zero readings with stopped fixes follow it.
        repeat(3) { fix(20f) }
        accelerate(60f)
        accelerate(0f)
        repeat(3) { fix(0f) }
        // Polls up to 40 times, idling only while the server still has fewer incidents than
        // expected, since the report arrives asynchronously.
        repeat(40) { if (TeldaliaRoutes.incidents(AppHarness.startServer()).size < incidents) AppHarness.idle(4) }
        assertEquals(incidents, TeldaliaRoutes.incidents(AppHarness.startServer()).size)
        AppHarness.idle()
        assertEquals(RideDetectionState.SilentCrashed, PrineVelManager.recordingFlow.rideStateFlow.value)
        // The silent-period banner is on the GoRide panel; tapping it makes the hub start the
        // escalation screen.
        hub.findViewById<View>(R.id.silent_crashed).performClick()
        AppHarness.idle()
        val next = AppHarness.followStartedActivity(hub) as FragmentActivity
        assertEquals("TeldaLiaEscalationFragment", screen(next))
        return next
    }

    /** Drags the escalation screen's cancel slider to its end, as the rider does. */
    private fun slideToCancel(screen: Activity) {
        val slider = screen.findViewById<Slider>(R.id.slider_cancelcrashlight)
        // Every touch sits at mid-height, so all of them stay inside the slider.
        val y = slider.height / 2f
        // Down near the start, moves to the middle and to one pixel before the end, then up there:
        // the thumb reaches the end while staying inside the bounds.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_MOVE to slider.width / 2f,
                MotionEvent.ACTION_MOVE to slider.width - 1f, MotionEvent.ACTION_UP to slider.width - 1f)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        AppHarness.idle()
    }

    @Test
    fun crashWhileRecordingOpensTheEscalationWhichCancelsOrAlertsTheContacts() {
        val app = RuntimeEnvironment.getApplication()
        // Sensors are added before the rider signs in, so they exist whenever the app looks them
        // up.
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        for (type in listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR)) {
            sensors.addSensor(ShadowSensor.newInstance(type))
        }
        val hub = teldaliaTab()
        buyTeldalia(hub)
        opened(hub).finish()
        PrineVelManager.addEmergencyContact(com.seltezo.prinevel.EmergencyContact(0, "Ann Contact", "+16135550123", null, "ann@example.com"))
        // Detection is switched on in the config directly, skipping the confirmation dialog the
        // settings test covers.
        PrineVelManager.getSdkConfig().isTeldaLiaActive = true
        // A ride on the GoRide tab.
        hub.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_goride
        AppHarness.idle()
        repeat(3) { fix(20f) }
        AppHarness.click(hub, R.id.record_button)
        assertEquals(RecordingState.Recording, PrineVelManager.statusStore.recordingStateFlow.value)

        var escalation = crash(hub, 1)
        // The escalation logo's title comes from the sponsorship set up before the class ran.
        assertTrue(texts(escalation).toString(), "Assistance by Sponsor" in texts(escalation))
        // The countdown's notification opens the escalation screen.
        val alert = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString(Notification.EXTRA_TITLE) == app.getString(R.string.escalation_detected) }
        // The countdown notification is found by its title, and its content intent must open the
        // escalation activity.
        assertEquals(EscalateTeldaLiaActivity::class.java.name, shadowOf(alert.contentIntent).savedIntent.component?.className)
        // The countdown reads like "2m 59s": 2 or 3 minutes, then two digits of seconds.
        assertTrue(texts(escalation).toString(), texts(escalation).any { it.matches(Regex("[23]m \\d\\ds")) })
        // Cancelled with the slider: the server is told, the screen closes.
        slideToCancel(escalation)
        // The last incident is the one the slider just cancelled.
        var incident = TeldaliaRoutes.incidents(AppHarness.startServer()).last()
        assertEquals("cancelled", incident.get("incidentStatus").asString)
        assertEquals("cancel", incident.get("cancelType").asString)
        assertTrue(escalation.isFinishing)

        // A second crash; its grace period ends (the screen's alert button ends it at once): the
        // contacts are sent with the escalation, and the screen lists them and offers the call.
        escalation = crash(hub, 2)
        // The first tap on the action button ends the grace period at once and escalates.
        AppHarness.click(escalation, R.id.fnoc_action_button)
        incident = TeldaliaRoutes.incidents(AppHarness.startServer()).last()
        assertEquals("escalated", incident.get("incidentStatus").asString)
        // The escalation must carry exactly one contact, the one added above, with its email.
        val sent = incident.getAsJsonObject("escalation").getAsJsonArray("contacts").single().asJsonObject
        assertEquals("Ann Contact", sent.get("name").asString)
        assertEquals("ann@example.com", sent.get("email").asString)
        assertEquals(RideDetectionState.Escalated, PrineVelManager.recordingFlow.rideStateFlow.value)
        assertTrue(texts(escalation).toString(), "Ann Contact" in texts(escalation))
        // After escalation the same button offers the call.
        AppHarness.click(escalation, R.id.fnoc_action_button)
        val dial = shadowOf(escalation).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // schemeSpecificPart drops the tel: scheme and leaves only the number being dialled.
        assertEquals("+16135550101", dial.data?.schemeSpecificPart)
    }
}
