package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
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
import org.robolectric.android.controller.ActivityController

/** Issue 15: group rides, from the group-ride link to groups, invitations, members and live positions. */
@RunWith(AppRunner::class)
class GroupRideTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    @Before fun startBroker() { Mosquitto.start() }

    @After fun stopBroker() { Mosquitto.stop() }

    /** A rider signed up and logged in through the app's screens, past the gates to the hub. */
    private fun signedIn(username: String): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        val landing = AppHarness.signUpAndLogIn(username = username) as FragmentActivity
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

    /** Shows the group screen's tab (0: own groups, 1: joined groups); the texts of its page. */
    private fun tab(groups: FragmentActivity, index: Int): List<String> {
        groups.findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        idleFor()
        return visibleTexts(AppHarness.topFragment(groups)!!.childFragmentManager.fragments.single { it.isResumed }.requireView())
    }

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

    @Test
    fun createsAGroupAndRefusesATakenName() {
        val landing = signedIn("founder")
        val groups = openLink(landing, "esr://map")
        assertEquals("DalriTecFragment", screen(groups.get()))
        assertTrue(groups.get().getString(R.string.group_ride_no_group_created) in tab(groups.get(), 0))

        createGroup(groups.get(), "Alpine Riders")
        groups.pause()
        val members = follow(groups.get())
        assertEquals("DalriTecDetailFragment", screen(members.get()))
        assertTrue(visibleTexts(members.get()).toString(), "Alpine Riders" in visibleTexts(members.get()))

        groups.resume()
        idleFor()
        assertTrue(tab(groups.get(), 0).toString(), tab(groups.get(), 0).any { "Alpine Riders" in it })
        val sheet = createGroup(groups.get(), "alpine riders")
        assertEquals(groups.get().getString(R.string.group_ride_error_message),
            sheet.requireView().findViewById<TextInputLayout>(R.id.group_name_layout).error)
    }
}
