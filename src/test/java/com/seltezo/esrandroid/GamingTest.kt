package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.auth2.UserSession
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.fragments.gaming.GameTermsFragment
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

/** Issue 16: challenges, from the hub's Challenges tab and the game links, on the stand-in server's games. */
@RunWith(AppRunner::class)
class GamingTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    /** A rider signed up and logged in through the app's screens, past the gates, on the hub's Challenges tab. */
    private fun challengesTab(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        val landing = AppHarness.signUpAndLogIn() as FragmentActivity
        AppHarness.click(landing, R.id.close_button)
        val hub = Robolectric.buildActivity(HubActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        AppHarness.idle()
        AppHarness.click(hub, R.id.action_challenges)
        assertEquals("GamingAreaFragment", AppHarness.screen(hub))
        return hub
    }

    /** The games list's row whose title is [title]. */
    private fun gameRow(hub: FragmentActivity, title: String): View {
        val list = hub.findViewById<RecyclerView>(R.id.gamesList)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.title)?.text == title }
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
        var terms = termsDialog(hub).requireView()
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
        terms = termsDialog(hub).requireView()
        terms.findViewById<CheckBox>(R.id.join_terms_checkbox1).performClick()
        terms.findViewById<Button>(R.id.join_dialog_button).performClick()
        AppHarness.idleFor()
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
}
