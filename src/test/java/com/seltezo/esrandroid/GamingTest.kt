package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.net.Uri
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.auth2.UserSession
import app.context.AppRegistry
import app.contact.PrineVelManager
import app.contact.RecordingState
import app.gaming.GamingRepositoryImpl
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.seltezo.esrandroid.activities.gaming.GameActivity
import com.seltezo.esrandroid.activities.gaming.GamingLeaderboardActivity
import com.seltezo.esrandroid.activities.gaming.GamingRulesActivity
import com.seltezo.esrandroid.activities.gaming.GamingWinnersActivity
import com.seltezo.esrandroid.gaming.views.ChallengeDetailBottomSheetFragment
import com.seltezo.esrandroid.model.gaming.ChallengeGroup
import com.seltezo.esrandroid.model.gaming.Locatable
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.fragments.gaming.GameTermsFragment
import com.seltezo.esrandroid.fragments.gaming.RewardDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers

/** Challenges, from the hub's Challenges tab and the game links, on the stand-in server's games. */
@RunWith(AppRunner::class)
class GamingTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    private lateinit var landing: FragmentActivity

    /**
     * A rider signed up and logged in through the app's screens, past the gates (location granted
     * at its gate, which starts the location service), on the hub's Challenges tab.
     */
    private fun challengesTab(username: String = "rider${System.nanoTime() % 1_000_000_000}"): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        landing = AppHarness.signUpAndLogIn(username = username) as FragmentActivity
        assertEquals("LocationPermissionFragment", AppHarness.screen(landing))
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        AppHarness.click(landing, R.id.grant_permission)
        AppHarness.click(landing, R.id.close_button)
        val hub = Robolectric.buildActivity(HubActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        AppHarness.idle()
        AppHarness.click(hub, R.id.action_challenges)
        assertEquals("GamingAreaFragment", AppHarness.screen(hub))
        return hub
    }

    /** The rows of the list [id], all laid out (the screen shows only the first few). */
    private fun rows(activity: FragmentActivity, id: Int): List<View> {
        AppHarness.idle()
        val list = activity.findViewById<RecyclerView>(id)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The texts of the rows of the list [id]. */
    private fun rowTexts(activity: FragmentActivity, id: Int): List<String> = rows(activity, id).flatMap(::texts)

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> listOf()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    /** The games list's row whose title is [title]. */
    private fun gameRow(hub: FragmentActivity, title: String): View =
        rows(hub, R.id.gamesList).first { it.findViewById<TextView?>(R.id.title)?.text == title }

    /** Accepts the terms in the open terms dialog and joins. */
    private fun acceptTermsAndJoin(activity: FragmentActivity, dialog: GameTermsFragment) {
        val terms = dialog.requireView()
        terms.findViewById<CheckBox>(R.id.join_terms_checkbox1).performClick()
        terms.findViewById<Button>(R.id.join_dialog_button).performClick()
        AppHarness.idleFor()
    }

    /** The intents of [screen] that the running launcher starts for the link [uri]. */
    private fun deliver(uri: Uri, screen: Class<*>): List<Intent> {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(landing, Intent(Intent.ACTION_VIEW, uri))
        AppHarness.idle()
        return generateSequence { shadowOf(landing).nextStartedActivity }.filter { it.component?.className == screen.name }.toList()
    }

    private fun termsDialog(hub: FragmentActivity): GameTermsFragment =
        AppHarness.topFragment(hub)!!.childFragmentManager.fragments.filterIsInstance<GameTermsFragment>().single()

    @Test
    fun areaListsTheGamesAndJoinsAndLeavesWithTheTerms() {
        val hub = challengesTab()
        val texts = AppHarness.visibleTexts(hub)
        assertTrue(texts.toString(), "Alpine Passes" in texts && "Coastal Run" in texts)

        // Joining without accepting the required term: the button stays off, and the server refuses it.
        gameRow(hub, "Alpine Passes").findViewById<Button>(R.id.join).performClick()
        AppHarness.idle()
        val terms = termsDialog(hub).requireView()
        val join = terms.findViewById<Button>(R.id.join_dialog_button)
        assertFalse(join.isEnabled)
        join.performClick()
        AppHarness.idleFor()

        assertEquals(hub.getString(R.string.global_api_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(View.VISIBLE, gameRow(hub, "Alpine Passes").findViewById<Button>(R.id.join).visibility)

        // Accepted: joined, the row offers leaving.
        gameRow(hub, "Alpine Passes").findViewById<Button>(R.id.join).performClick()
        AppHarness.idle()
        acceptTermsAndJoin(hub, termsDialog(hub))
        var row = gameRow(hub, "Alpine Passes")
        assertEquals(View.INVISIBLE, row.findViewById<Button>(R.id.join).visibility)
        assertEquals(View.VISIBLE, row.findViewById<Button>(R.id.leave).visibility)

        // Leaving, confirmed in the dialog: the game is offered to join again.
        row.findViewById<Button>(R.id.leave).performClick()
        AppHarness.idle()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHarness.idleFor()
        row = gameRow(hub, "Alpine Passes")
        assertEquals(View.VISIBLE, row.findViewById<Button>(R.id.join).visibility)
        assertEquals(View.INVISIBLE, row.findViewById<Button>(R.id.leave).visibility)
        assertTrue(UserSession.isLoggedIn())
    }

    @Test
    fun gameScreenShowsItsChallengesAndOpensTheLeaderboardWithTheRidersRank() {
        val username = "ranked${System.nanoTime() % 1_000_000}"
        val hub = challengesTab(username)
        gameRow(hub, "Alpine Passes").performClick()
        val game = AppHarness.followStartedActivity(hub) as FragmentActivity
        assertEquals(GameActivity::class.java, game.javaClass)
        val texts = rowTexts(game, R.id.game_sections)
        for (text in listOf("Alpine Passes", "Challenges", "Stelvio Pass", "Sella Loop", "Distance", "Ride 100 km", "Official rules")) {
            assertTrue("$text in $texts", text in texts)
        }
        // The route challenge's map shows its route and check-in places.
        AppHarness.idle()
        val map = game.supportFragmentManager.fragments.filterIsInstance<SupportMapFragment>().single()
        var googleMap: GoogleMap? = null
        map.getMapAsync { googleMap = it }
        AppHarness.idle()
        assertEquals(2, googleMap!!.markers.size)
        assertEquals(1, googleMap!!.polylines.size)

        // Joined from the header through the terms dialog: the rider's progress shows, and the rider is ranked.
        rows(game, R.id.game_sections).first().findViewById<Button>(R.id.joinButton).performClick()
        AppHarness.idle()
        acceptTermsAndJoin(game, game.supportFragmentManager.fragments.filterIsInstance<GameTermsFragment>().single())
        assertTrue(rowTexts(game, R.id.game_sections).toString(), game.getString(R.string.game_progress_text, 0) in rowTexts(game, R.id.game_sections))
        // The header's bar has a column for each of the game's two tiers only.
        val tiers = listOf(R.id.tier1_container, R.id.tier2_container, R.id.tier3_container)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), tiers.map { rows(game, R.id.game_sections).first().findViewById<View>(it).visibility })
        rows(game, R.id.game_sections).mapNotNull { it.findViewById<Button?>(R.id.button1) }.single().performClick()
        val leaderboard = AppHarness.followStartedActivity(game) as FragmentActivity
        assertEquals(GamingLeaderboardActivity::class.java, leaderboard.javaClass)
        val row = rows(leaderboard, R.id.leaderboardList).single { it.findViewById<TextView>(R.id.userName).text == username }
        assertEquals("1", row.findViewById<TextView>(R.id.rankLabel).text)
        // Built again after its process was lost, with the game it was handed gone, it closes.
        ReflectionHelpers.setStaticField(GamingLeaderboardActivity::class.java, "game", null)
        assertTrue(AppHarness.recreate(leaderboard).isFinishing)

        rows(game, R.id.game_sections).mapNotNull { it.findViewById<Button?>(R.id.button2) }.single().performClick()
        assertEquals(GamingWinnersActivity::class.java, AppHarness.followStartedActivity(game).javaClass)
        // The rules screen, and the links: a challenge opens its sheet (with its map) over its game; search, the Challenges tab.
        rows(game, R.id.game_sections).mapNotNull { it.findViewById<Button?>(R.id.button) }.single().performClick()
        val rules = AppHarness.followStartedActivity(game)
        assertEquals(GamingRulesActivity::class.java, rules.javaClass)
        assertTrue(AppHarness.visibleTexts(rules).toString(), AppHarness.visibleTexts(rules).any { "One reward per challenge" in it })
        val linked = deliver(Uri.parse("https://esr.example/challenge/g-alps/c-sella"), GameActivity::class.java).single()
        val challenge = Robolectric.buildActivity(GameActivity::class.java, linked).setup().get() as FragmentActivity
        AppHarness.idle()
        val sheet = challenge.supportFragmentManager.fragments.filterIsInstance<ChallengeDetailBottomSheetFragment>().single()
        assertTrue(texts(sheet.requireView()).toString(), texts(sheet.requireView()).containsAll(listOf("Alpine Passes", "Sella Loop", "Passo Pordoi", "Passo Gardena")))
        var sheetMap: GoogleMap? = null
        sheet.childFragmentManager.fragments.filterIsInstance<SupportMapFragment>().single().getMapAsync { sheetMap = it }
        AppHarness.idle()
        assertEquals(2, sheetMap!!.markers.size)
        assertTrue(deliver(Uri.parse("https://esr.example/search"), HubActivity::class.java).any { it.getIntExtra("TAB", -1) == HubActivity.Tab.Challenges.tabId })
    }

    /** Joins the game [title] from the Challenges tab, accepting its terms. */
    private fun join(hub: FragmentActivity, title: String) {
        gameRow(hub, title).findViewById<Button>(R.id.join).performClick()
        AppHarness.idle()
        acceptTermsAndJoin(hub, termsDialog(hub))
    }

    /** A GPS fix [metres] north of the last, a second later, riding at 22 m/s, on the Stelvio road. */
    private fun feed(metres: Double = 22.0) {
        clock += 1000
        latitude += metres / 111_000
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = this@GamingTest.latitude; longitude = 10.4533; accuracy = 5f; speed = 22f
            time = clock; elapsedRealtimeNanos = clock * 1_000_000
        }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        AppHarness.idle(2)
    }

    private var clock = System.currentTimeMillis()
    private var latitude = 46.5240

    @Test
    fun ridingPastAVisitFulfilsItShowsTheRewardAndSendsIt() {
        val sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        for (type in listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR)) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type))
        }
        val hub = challengesTab()
        join(hub, "Alpine Passes")
        // A ride recorded on the GoRide tab, up the pass road past the top (the visit's 300 m).
        AppHarness.click(hub, R.id.action_goride)
        repeat(3) { feed() }
        AppHarness.click(hub, R.id.record_button)
        assertEquals(RecordingState.Recording, PrineVelManager.statusStore.recordingStateFlow.value)
        repeat(12) { feed(); Thread.sleep(200) }
        AppHarness.idleFor(1500)
        val reward = hub.supportFragmentManager.findFragmentByTag("reward dialog") as RewardDialogFragment
        val texts = texts(reward.requireView())
        assertTrue(texts.toString(), texts.any { "50" in it } && texts.any { "Stelvio Pass" in it })

        // The fulfilment reaches the server, which ranks the rider by it.
        repeat(20) { if (AppHarness.startServer().gaming.fulfillments(UserSession.getUid()).isEmpty()) AppHarness.idleFor(500, 1) }
        val sent = AppHarness.startServer().gaming.fulfillments(UserSession.getUid()).single()
        assertEquals("c-stelvio", sent.get("challengeId").asString)
        assertEquals("points|amount:50", sent.get("reward").asString)
        val visit = sent.getAsJsonArray("taskFulfillments").single().asJsonObject
        assertEquals("visit", visit.get("type").asString)
        assertEquals("t-stelvio", visit.getAsJsonObject("data").get("DAL_taskID").asString)
        // The app keeps it in its history with the server's sync hash.
        repeat(20) { if (AppRegistry.gamingService.getFulfillmentList().isEmpty()) AppHarness.idleFor(500, 1) }
        assertEquals(sent.get("syncHash").asString, AppRegistry.gamingService.getFulfillmentList().single().syncHash)
        // Games and history read back from the app's files: the polymorphic challenge tree and task fulfilments round-trip.
        val stored = GamingRepositoryImpl()
        val alps = stored.getGames().single { it.id == "g-alps" }
        assertEquals(listOf("Stelvio Pass", "Sella Loop", "Ride 100 km"), alps.rootGroup.challenges.map { it.name })
        assertEquals(listOf("Ride 100 km"), alps.rootGroup.items.filterIsInstance<ChallengeGroup>().single().challenges.map { it.name })
        assertTrue((alps.rootGroup.challenges[1].tasks[0] as VisitTask).locatable is Locatable.PLACE)
        assertEquals("t-stelvio", stored.getHistory().single().taskFulfillmentList.single().taskId)
        reward.requireView().findViewById<View>(R.id.gotItButton).performClick()
    }
}
