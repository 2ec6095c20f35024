package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dalritec.GalraNorDomain
import app.mqtt.MqttManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import standin.GroupRideRoutes
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.seltezo.esrandroid.AppHarness.idleFor
import com.seltezo.esrandroid.AppHarness.screen
import com.seltezo.esrandroid.AppHarness.visibleTexts
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController

/**
 * Group rides, from the group-ride link to groups, invitations, members and live
 * positions. A tall screen shows a group's members and invitations without scrolling.
 */
@RunWith(AppRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class GroupRideTest {
    companion object {
        const val PASSWORD = "Secret123"

        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    @Before fun startBroker() { Mosquitto.start() }

    @After fun stopBroker() { Mosquitto.stop() }

    /** A rider signed up and logged in through the app's screens, past the gates to the hub. */
    private fun signedIn(username: String): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        val landing = AppHarness.signUpAndLogIn(username = username, password = PASSWORD) as FragmentActivity
        AppHarness.click(landing, R.id.close_button)
        shadowOf(app).nextStartedActivity
        return landing
    }

    /** The link reaches the running launcher; the full-screen activity it starts, shown. */
    private fun openLink(landing: FragmentActivity, link: String): ActivityController<PortraitFullScreenActivity> {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(landing, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        idleFor()
        return follow(landing)
    }

    /** The full-screen activity [from] started last, shown. */
    private fun follow(from: FragmentActivity): ActivityController<PortraitFullScreenActivity> {
        idleFor()
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        val intent = started.last { it.component?.className == PortraitFullScreenActivity::class.java.name }
        return Robolectric.buildActivity(PortraitFullScreenActivity::class.java, intent).setup().also { idleFor() }
    }

    private fun dialog(activity: FragmentActivity, tag: String): DialogFragment =
        AppHarness.topFragment(activity)!!.childFragmentManager.findFragmentByTag(tag) as DialogFragment

    /** Answers the "are you sure" dialog shown last with yes. */
    private fun confirm() {
        idleFor()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor()
    }

    /** Shows the group screen's tab (0: own groups, 1: joined groups); the texts of its page. */
    private fun tab(groups: FragmentActivity, index: Int): List<String> {
        groups.findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        idleFor()
        return visibleTexts(page(groups))
    }

    /** The view of the group screen's page shown. */
    private fun page(groups: FragmentActivity): View =
        AppHarness.topFragment(groups)!!.childFragmentManager.fragments.single { it.isResumed }.requireView()

    /** Types the name into the create sheet of the group screen and submits it. */
    private fun createGroup(groups: FragmentActivity, name: String): DialogFragment {
        AppHarness.click(groups, R.id.create_group_button)
        val sheet = dialog(groups, "create_group")
        sheet.requireView().findViewById<EditText>(R.id.group_name).setText(name)
        idleFor()
        sheet.requireView().findViewById<View>(R.id.create_group_button).performClick()
        idleFor()
        return sheet
    }

    /** A call to the stand-in server as another rider's phone makes it; the answer. */
    private fun api(method: String, path: String, token: String?, body: String? = null): JsonObject {
        val connection = URL(AppHarness.startServer().baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
    }

    /** The session token of another rider's phone. */
    private fun logInAs(username: String): String =
        api("POST", "v5/oauth/login", null, """{"authProvider":{"type":"esr","credentials":{"username":"$username","password":"$PASSWORD"}}}""")
            .getAsJsonObject("payload").get("bearerToken").asString

    /**
     * A member's position as the group topic carries it: GalraNorMemberMqttDTO's JSON, sealed as
     * app/crypto/PayloadDecryptor opens it (AES/CBC under SHA-256 of the code's placeholder key and
     * the group's name, the IV first, in Base64).
     */
    private fun positionMessage(groupName: String, uid: Int, name: String, lat: Double, lng: Double): String {
        val avatar = "https://example.invalid/avatar/$uid.png"
        val json = """{"type":"member.location","createdEpoch":${System.currentTimeMillis()},"data":{"state":0,"speed":12.0,""" +
            """"geohash":"","heading":"0","location":{"lat":$lat,"lng":$lng},""" +
            """"user":{"id":$uid,"name":"$name","avatar":{"list":"$avatar","thumb":"$avatar","original":"$avatar"}}}}"""
        val key = MessageDigest.getInstance("SHA-256").digest("YOUR_PAYLOAD_KEY$groupName".toByteArray())
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(json.toByteArray()))
    }

    /** Lets the app work until [done], for up to about [seconds]. */
    private fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        repeat(seconds * 4) { if (done()) return true; idleFor(250, 1) }
        return done()
    }

    /**
     * The owner's side: creates a group from the group screen (a name taken already is refused),
     * invites a rider found by name from the add-members sheet; once that rider accepted on their
     * phone, the rider is a member in the detail, and the position the rider's phone shares on the
     * group topic shows in the rider's row live; the owner removes the rider. The background switch
     * starts the group-ride location service. Deleting the group takes it from the own tab.
     */
    @Test
    fun ownerCreatesAGroupInvitesARiderAndSeesItsPositionLive() {
        AppHarness.createAccount("rowan@example.com", "rowan", PASSWORD)
        val landing = signedIn("founder")
        val groups = openLink(landing, "esr://map")
        assertEquals("DalriTecFragment", screen(groups.get()))
        assertTrue(groups.get().getString(R.string.group_ride_no_group_created) in tab(groups.get(), 0))
        // Turned while the create sheet is open, the group screen comes back.
        AppHarness.click(groups.get(), R.id.create_group_button)
        groups.recreate()
        idleFor()
        assertEquals("DalriTecFragment", screen(groups.get()))

        createGroup(groups.get(), "Alpine Riders")
        groups.pause()
        val detail = follow(groups.get())
        assertEquals("DalriTecDetailFragment", screen(detail.get()))
        assertTrue(visibleTexts(detail.get()).toString(), "Alpine Riders" in visibleTexts(detail.get()))
        val noRiders = detail.get().getString(R.string.empty_group_riders)
        assertTrue(noRiders in visibleTexts(detail.get()))
        val sheet = AppHarness.topFragment(detail.get())!!.childFragmentManager.fragments.single() as DialogFragment
        sheet.requireView().findViewById<EditText>(R.id.search_member_name).setText("row")
        idleFor()
        val row = sheet.requireView().findViewById<RecyclerView>(R.id.found_users).getChildAt(0)
        assertEquals("rowan", row.findViewById<TextView>(R.id.username).text)
        row.findViewById<View>(R.id.invite_button).performClick()
        idleFor()
        assertEquals(detail.get().getString(R.string.group_ride_invited), row.findViewById<TextView>(R.id.invite_button).text)
        sheet.requireView().findViewById<View>(R.id.close_button).performClick()
        idleFor()
        assertTrue(visibleTexts(detail.get()).toString(), detail.get().getString(R.string.group_ride_response_waiting) in visibleTexts(detail.get()))
        assertTrue(noRiders !in visibleTexts(detail.get()))

        // Rowan accepts on their phone, from the link the invitation's push brought.
        val invite = GroupRideRoutes.lastPushLink(AppHarness.startServer(), "rowan")!!.substringAfterLast('/')
        api("PUT", "v5/invite", logInAs("rowan"), """{"inviteId":"$invite","action":"accept"}""")
        detail.pause().resume()
        idleFor()
        val rowan = visibleTexts(detail.get())
        assertTrue(rowan.toString(), "rowan" in rowan && detail.get().getString(R.string.group_ride_response_waiting) !in rowan)
        assertTrue(rowan.none { it.endsWith("from you - ") })

        // Rowan's phone shares its position on the group topic: it shows in Rowan's row.
        assertTrue("MQTT connected", waitFor { MqttManager.isConnected() })
        val rowanId = AppHarness.startServer().userField("rowan", "id").toInt()
        Mosquitto.publish("esr/galranor/${GalraNorDomain.groupId}", positionMessage("Alpine Riders", rowanId, "rowan", 45.1, 7.0))
        assertTrue(visibleTexts(detail.get()).toString(), waitFor { visibleTexts(detail.get()).any { it.endsWith("from you - ") } })
        // The owner removes Rowan from the group.
        val list = detail.get().findViewById<RecyclerView>(R.id.members_list)
        val rowanRow = (0 until list.childCount).map { list.getChildAt(it) }.single { "rowan" in visibleTexts(it) }
        rowanRow.findViewById<View>(R.id.group_ride_member_remove_icon_image).performClick()
        confirm()
        assertTrue(visibleTexts(detail.get()).toString(), "rowan" !in visibleTexts(detail.get()))

        groups.resume()
        idleFor()
        assertTrue(tab(groups.get(), 0).toString(), tab(groups.get(), 0).any { "Alpine Riders" in it })
        // Shared in the background too, the group-ride location service runs in the foreground.
        AppHarness.click(groups.get(), R.id.background_service_switch)
        val shown = shadowOf(groups.get().getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(shown.any { it.extras.getString(Notification.EXTRA_TITLE) == groups.get().getString(R.string.group_ride_notification_title) })
        val again = createGroup(groups.get(), "alpine riders")
        assertEquals(groups.get().getString(R.string.group_ride_error_message),
            again.requireView().findViewById<TextInputLayout>(R.id.group_name_layout).error)
        again.requireView().findViewById<View>(R.id.close_button).performClick()

        // Back in the group's detail, the owner deletes it: it leaves the own tab.
        groups.pause()
        detail.resume()
        idleFor()
        detail.get().findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.group_ride_delete, 0)
        confirm()
        assertTrue(detail.get().isFinishing)
        groups.resume()
        idleFor()
        assertTrue(tab(groups.get(), 0).toString(), groups.get().getString(R.string.group_ride_no_group_created) in tab(groups.get(), 0))
    }

    /**
     * The invited rider's side: the link of the invitation's push shows who invites to which
     * group; joining opens the group's detail with its owner and the rider as members. The group
     * screen's joined tab lists the group; its row opens the detail again, and leaving there
     * removes the group from the joined tab.
     */
    @Test
    fun invitedRiderJoinsFromTheLinkAndLeaves() {
        AppHarness.createAccount("lead@example.com", "lead", PASSWORD)
        val landing = signedIn("rowan")
        val owner = logInAs("lead")
        val groupId = api("POST", "v5/galranor/create", owner, """{"groupName":"Coast Riders"}""").getAsJsonObject("payload").get("groupId").asInt
        val rowanId = AppHarness.startServer().userField("rowan", "id")
        api("POST", "v5/galranor/invite", owner, """{"groupId":$groupId,"userId":[$rowanId]}""")

        val invitation = openLink(landing, GroupRideRoutes.lastPushLink(AppHarness.startServer(), "rowan")!!)
        // Turned, the invitation shows again.
        invitation.recreate()
        idleFor()
        assertEquals("DalriTecInvitationFragment", screen(invitation.get()))
        val invited = visibleTexts(invitation.get())
        assertTrue(invited.toString(), "lead" in invited && invitation.get().getString(R.string.group_ride_invited_to_join, "Coast Riders") in invited)
        AppHarness.click(invitation.get(), R.id.join_button)
        assertTrue(invitation.get().isFinishing)
        val detail = follow(invitation.get())
        assertEquals("DalriTecDetailFragment", screen(detail.get()))
        val members = visibleTexts(detail.get())
        assertTrue(members.toString(), listOf("Coast Riders", "lead", "rowan").all { it in members })

        val groups = openLink(landing, "esr://map")
        assertTrue(tab(groups.get(), 1).toString(), tab(groups.get(), 1).any { "Coast Riders" in it })
        page(groups.get()).findViewById<RecyclerView>(R.id.group_riders_list).getChildAt(0).performClick()
        groups.pause()
        val again = follow(groups.get())
        again.get().findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.group_ride_leave, 0)
        confirm()
        assertTrue(again.get().isFinishing)
        groups.resume()
        idleFor()
        assertTrue(tab(groups.get(), 1).toString(), groups.get().getString(R.string.group_ride_no_groups_joined) in tab(groups.get(), 1))
    }
}
