package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltezo.esrandroid.content.viewholder.DefaultExploreFeedCardImage
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.auth2.UserSession
import com.seltezo.esrandroid.core.views.HubActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.FeedRoutes

/** Issue 10: the Explore feeds and search, a story and its actions, messages, bookmarks. */
@RunWith(AppRunner::class)
class FeedTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    private val server get() = FeedRoutes.of(AppHarness.startServer())

    /** A rider signed up and logged in through the app's screens, past the gates; the hub on [tab]. */
    private fun hub(tab: HubActivity.Tab): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        val landing = AppHarness.signUpAndLogIn() as FragmentActivity
        AppHarness.click(landing, R.id.close_button)
        return Robolectric.buildActivity(HubActivity::class.java, HubActivity.hubIntent(app, tab)).setup().get()
            .also { AppHarness.idle() }
    }

    /** The first shown view with exactly this text. */
    private fun withText(root: View, text: String): View? {
        if (root.visibility == View.VISIBLE && root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) withText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the card with this title in the activity's feed; the screen it opens. */
    private fun openCard(activity: FragmentActivity, title: String): FragmentActivity {
        var card = withText(activity.window.decorView, title)!!
        while (card !is DefaultExploreFeedCardImage) card = card.parent as View
        card.performClick()
        return AppHarness.followStartedActivity(activity) as FragmentActivity
    }

    @Test
    fun storyScratch() {
        AppHarness.createAccount("otto@example.com", "otto", "Secret123")
        val id = server.putStory("otto", FeedRoutes.BLOG_POST, "Ride to the lake", "Along the coast", "featured")
        val hub = hub(HubActivity.Tab.Explore)
        val story = openCard(hub, "Ride to the lake")
        println(story.supportFragmentManager.fragments)
        println(AppHarness.visibleTexts(story))
        AppHarness.click(story, R.id.first_action)
        println(AppHarness.visibleTexts(story))
        val rv = story.findViewById<RecyclerView>(R.id.content)
        println("rv ${rv.adapter?.itemCount} ${rv.childCount} ${rv.height} ${rv.width} ${story.window.decorView.height}")
        for (i in 0 until rv.childCount) println("child ${rv.getChildAt(i)} ${rv.getChildAt(i).height}")
        rv.scrollToPosition(2)
        AppHarness.idle()
        println(AppHarness.visibleTexts(story))
        AppHarness.fill(story, R.id.comment_text, "Lovely road")
        AppHarness.click(story, R.id.post_comment_button)
        println(AppHarness.visibleTexts(story))
        println(server.comments(id))
        val again = openCard(hub, "Ride to the lake")
        println(AppHarness.visibleTexts(again))
    }

    /** The titles of the cards a feed list shows, after scrolling to [position] when given. */
    private fun titles(list: RecyclerView, position: Int? = null): List<String> {
        position?.let { list.scrollToPosition(it); AppHarness.idle() }
        val titles = mutableListOf<String>()
        fun walk(view: View) {
            if (view is DefaultExploreFeedCardImage) titles += view.findViewById<TextView>(R.id.card_title).text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(list)
        return titles
    }

    /** The feed list of the Explore tab's page at [position] (Featured, Fresh, Friends, Team). */
    private fun explorePage(hub: FragmentActivity, position: Int): RecyclerView {
        val explore = AppHarness.topFragment(hub)!!
        val page = explore.childFragmentManager.findFragmentByTag("android:switcher:${R.id.explore_viewpager}:$position")!!
        return page.requireView().findViewById(R.id.feed_list)
    }

    /** J12: the Explore feeds list the posts the server holds, page by page; search finds a post by a word of its title. */
    @Test
    fun exploreFeedsListThePostsAndSearchFindsThem() {
        AppHarness.createAccount("otto@example.com", "otto", "Secret123")
        repeat(25) { server.putStory("otto", FeedRoutes.BLOG_POST, "Ride number $it", "Along the coast", "featured") }
        server.putStory("otto", FeedRoutes.BLOG_POST, "Pass of the month", "Hairpins all day", "team")
        val hub = hub(HubActivity.Tab.Explore)
        assertEquals("ExploreFragment", AppHarness.screen(hub))
        val featured = explorePage(hub, 0)
        assertEquals("Ride number 24", titles(featured).first())
        assertEquals(20, featured.adapter!!.itemCount)
        // Scrolling to the end of the first page loads the next one.
        assertEquals("Ride number 0", titles(featured, 19).let { titles(featured, 24) }.last())
        assertEquals(25, featured.adapter!!.itemCount)
        assertEquals(listOf("Pass of the month"), titles(explorePage(hub, 3)))
        assertEquals("Pass of the month", titles(explorePage(hub, 1)).first())

        // The toolbar's search opens the search screen with the term.
        val searchView = hub.findViewById<Toolbar>(R.id.explore_toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        searchView.setQuery("month", true)
        val search = AppHarness.followStartedActivity(hub) as FragmentActivity
        assertEquals("RefreshableFeedFragment", AppHarness.screen(search))
        val results = search.findViewById<RecyclerView>(R.id.feed_list)
        assertEquals(listOf("Pass of the month"), titles(results))
    }
}
