/*
 * Checks that the application under Robolectric is EsrApp and that launching it opens
 * LandingViewActivity showing the sign-up, login and tour button texts after the local endpoint is
 * chosen. Back pressed on that screen must then finish it.
 */
package com.seltezo.esrandroid

import com.seltezo.esrandroid.application.EsrApp
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppRunner::class)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    @Test
    fun launcherShowsTheLaunchScreen() {
        assertTrue(RuntimeEnvironment.getApplication() is EsrApp)
        val activity = AppHarness.launch()
        assertEquals(LandingViewActivity::class.java, activity.javaClass)
        AppHarness.chooseLocalEndpoint()
        val texts = AppHarness.visibleTexts(activity)
        val res = activity.resources
        // The texts are compared with resource strings, not literals, so the check holds for any
        // locale the resources resolve to.
        for (id in listOf(R.string.button_signup, R.string.button_login, R.string.button_take_the_tour)) {
            assertTrue(texts.toString(), res.getString(id) in texts)
        }
        // Back on the launch screen leaves the app.
        assertFalse(activity.isFinishing)
        (activity as LandingViewActivity).onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
