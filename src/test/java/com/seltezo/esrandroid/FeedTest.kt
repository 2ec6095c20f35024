package com.seltezo.esrandroid

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.auth2.UserSession
import app.context.AppRegistry
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.content.component.IconValuePair
import com.seltezo.esrandroid.content.viewholder.DefaultExploreFeedCardImage
import com.seltezo.esrandroid.content.views.StoryActivity
import com.seltezo.esrandroid.content.views.StoryLoaderFragment
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.dialogs.AddMessageRecipients
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.FeedRoutes
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** The Explore feeds and search, a story and its actions, messages, bookmarks. */
@RunWith(AppRunner::class)
class FeedTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppHarness.startServer() }
    }

    private val server get() = FeedRoutes.of(AppHarness.startServer())

    /** The launch screen the rider signed in on; links and pushes reach it. */
    private lateinit var landing: FragmentActivity

    private val email = "rider${System.nanoTime()}@example.com"

    /** A rider signed up and logged in through the app's screens, past the gates; the hub on [tab]. */
    private fun hub(tab: HubActivity.Tab): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, ACTIVITY_RECOGNITION)
        landing = AppHarness.signUpAndLogIn(email) as FragmentActivity
        AppHarness.click(landing, R.id.close_button)
        return newHub(tab)
    }

    /** The hub started afresh on [tab]. */
    private fun newHub(tab: HubActivity.Tab): FragmentActivity =
        Robolectric.buildActivity(HubActivity::class.java, HubActivity.hubIntent(RuntimeEnvironment.getApplication(), tab))
            .setup().get().also { AppHarness.idle() }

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

    /** The texts of the story screen once its list has shown the row at [position] (header, body, comment box, comments). */
    private fun storyTexts(story: FragmentActivity, position: Int): List<String> {
        story.findViewById<RecyclerView>(R.id.content).scrollToPosition(position)
        AppHarness.idle()
        return AppHarness.visibleTexts(story)
    }

    /** The row of a list that holds [view]. */
    private fun row(view: View): View = if (view.parent is RecyclerView) view else row(view.parent as View)

    /** Taps the positive button of the dialog shown last. */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
    }

    /** Taps a cell of the action sheet shown last. */
    private fun sheetCell(id: Int) {
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(id)!!.performClick()
        AppHarness.idle()
    }

    /** The screen of [type] that [activity] started last, created and shown. */
    private fun open(activity: Activity, type: Class<out Activity>): FragmentActivity {
        AppHarness.idle()
        val intent = generateSequence { shadowOf(activity).nextStartedActivity }.last { it.component?.className == type.name }
        return Robolectric.buildActivity(type, intent).setup().get().also { AppHarness.idle() } as FragmentActivity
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

    /** The Messages screen, as the Profile tab's menu opens it. */
    private fun messages(hub: FragmentActivity): FragmentActivity {
        hub.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.profile_menu_message, 0)
        return open(hub, PortraitFullScreenActivity::class.java)
    }

    /** A plain PNG image of this size. */
    private fun png(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, 0xCC3300)
        ImageIO.write(image, "png", it)
    }.toByteArray()

    /** The Explore feeds list the posts the server holds, page by page; search finds a post by a word of its title. */
    @Test
    fun exploreFeedsListThePostsAndSearchFindsThem() {
        AppHarness.createAccount("otto@example.com", "otto", "Secret123")
        repeat(25) { server.putStory("otto", FeedRoutes.BLOG_POST, "Ride number $it", "Along the coast", "featured") }
        val pass = server.putStory("otto", FeedRoutes.BLOG_POST, "Pass of the month", "Hairpins all day", "team")
        server.setStoryImage(pass, png(40, 30))
        val hub = hub(HubActivity.Tab.Explore)
        assertEquals("ExploreFragment", AppHarness.screen(hub))
        val featured = explorePage(hub, 0)
        assertEquals("Ride number 24", titles(featured).first())
        assertEquals(20, featured.adapter!!.itemCount)
        // Scrolling to the end of the first page loads the next one.
        titles(featured, 19)
        assertEquals(25, featured.adapter!!.itemCount)
        assertEquals("Ride number 0", titles(featured, 24).last())
        assertEquals(listOf("Pass of the month"), titles(explorePage(hub, 3)))
        assertEquals("Pass of the month", titles(explorePage(hub, 1)).first())
        // Its image comes from the server.
        assertTrue(server.imageRequests("story-$pass.png") > 0)

        // The toolbar's search opens the search screen with the term.
        val searchView = hub.findViewById<Toolbar>(R.id.explore_toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        searchView.setQuery("month", true)
        val search = AppHarness.followStartedActivity(hub) as FragmentActivity
        assertEquals("RefreshableFeedFragment", AppHarness.screen(search))
        val results = search.findViewById<RecyclerView>(R.id.feed_list)
        assertEquals(listOf("Pass of the month"), titles(results))
    }

    /**
     * A card opens the story with its body; a like and a comment show after a reload; an empty
     * comment is not sent; sharing offers the permalink.
     */
    @Test
    fun storyShowsItsBodyAndALikeAndACommentShowAfterReload() {
        AppHarness.createAccount("otto@example.com", "otto", "Secret123")
        val id = server.putStory("otto", FeedRoutes.BLOG_POST, "Ride to the lake", "Along the coast", "featured")
        val hub = hub(HubActivity.Tab.Explore)
        val story = openCard(hub, "Ride to the lake")
        assertTrue(story.supportFragmentManager.fragments.any { it is StoryLoaderFragment })
        assertTrue("Along the coast" in storyTexts(story, 2))

        // The post button stays off without text, and goes off again once the text is cleared.
        val post = story.findViewById<View>(R.id.post_comment_button)
        assertFalse(post.isEnabled)
        AppHarness.fill(story, R.id.comment_text, "Lovely road")
        assertTrue(post.isEnabled)
        AppHarness.fill(story, R.id.comment_text, "")
        assertFalse(post.isEnabled)
        assertEquals(emptyList<String>(), server.comments(id))
        AppHarness.fill(story, R.id.comment_text, "Lovely road")
        AppHarness.click(story, R.id.post_comment_button)
        assertEquals(listOf("Lovely road"), server.comments(id))
        // A blank comment, which the server refuses, is not shown as posted.
        val rows = story.findViewById<RecyclerView>(R.id.content).adapter!!.itemCount
        AppHarness.fill(story, R.id.comment_text, "   ")
        AppHarness.click(story, R.id.post_comment_button)
        assertEquals(rows, story.findViewById<RecyclerView>(R.id.content).adapter!!.itemCount)

        AppHarness.click(story, R.id.first_action)
        assertEquals(1, story.findViewById<IconValuePair>(R.id.first_action).iconValue!!.count)

        AppHarness.click(story, R.id.page_header_icon_left)
        val chooser = shadowOf(story).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(AppHarness.startServer().baseUrl() + "story/$id", send.getStringExtra(Intent.EXTRA_TEXT))

        val again = openCard(hub, "Ride to the lake")
        val liked = again.findViewById<IconValuePair>(R.id.first_action).iconValue!!
        assertEquals(1, liked.count)
        assertTrue("Lovely road" in storyTexts(again, 3))
        // A route without points shows as a card too, and its story opens.
        server.setRoute(server.putStory("otto", "Route", "Bare road", "No track yet", "featured"), 0, 0)
        assertTrue("No track yet" in storyTexts(openCard(newHub(HubActivity.Tab.Explore), "Bare road"), 2))
    }

    /**
     * The story's menu follows the author (the Friends feed then lists the author's posts) and
     * reports the story to the team; its author deletes it from the link to it.
     */
    @Test
    fun storyMenuFollowsReportsAndTheAuthorDeletes() {
        AppHarness.createAccount("otto@example.com", "otto", "Secret123")
        server.putStory("otto", FeedRoutes.BLOG_POST, "Ride to the lake", "Along the coast", "featured")
        val hub = hub(HubActivity.Tab.Explore)
        assertEquals(emptyList<String>(), titles(explorePage(hub, 2)))
        val story = openCard(hub, "Ride to the lake")
        AppHarness.click(story, R.id.page_header_icon_right)
        sheetCell(R.id.actionsheet_follow)
        assertEquals(listOf("Ride to the lake"), titles(explorePage(newHub(HubActivity.Tab.Explore), 2)))

        AppHarness.click(story, R.id.page_header_icon_right)
        sheetCell(R.id.actionsheet_report)
        confirm()
        val report = shadowOf(story).nextStartedActivity
        assertEquals(ComposeActivity::class.java.name, report.component?.className)
        assertTrue(report.getBundleExtra("compose_data_bundle")!!.getString("compose_subject")!!.endsWith("(Ride to the lake)"))

        // The rider's own story, from the link to it: deleted, it is gone on the next load.
        val own = server.putStory(UserSession.getUserFirstName(), FeedRoutes.BLOG_POST, "My own ride", "Short one")
        // The older push route to a story keeps the story when the screen is turned.
        val pushed = Robolectric.buildActivity(StoryActivity::class.java,
            StoryActivity.createIntent(RuntimeEnvironment.getApplication(), own)).setup().get()
        assertTrue("My own ride" in AppHarness.visibleTexts(AppHarness.recreate(pushed)))
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://esr.example/story/$own"))
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(landing, link)
        val opened = open(landing, PortraitFullScreenActivity::class.java)
        assertTrue("My own ride" in AppHarness.visibleTexts(opened))
        AppHarness.click(opened, R.id.first_action)
        confirm()
        assertEquals(HubActivity::class.java.name, shadowOf(opened).nextStartedActivity.component?.className)
        // The older push route to a story shows it too: now that it is deleted, it says so.
        val old = Robolectric.buildActivity(StoryActivity::class.java,
            StoryActivity.createIntent(RuntimeEnvironment.getApplication(), own)).setup().get()
        AppHarness.idle()
        assertTrue(old.getString(R.string.error_deleted_post) in AppHarness.visibleTexts(old))
    }

    /**
     * A message in the store shows in the recipient's inbox (and the sender's sent box), opens,
     * and deleting it removes it from the inbox; notifications list and open what they name; a new
     * message looks the recipient up.
     */
    @Test
    fun messagesShowInTheInboxAndDeletingOneRemovesIt() {
        AppHarness.createAccount("otto@example.com", "otto", "Secret123")
        val hub = hub(HubActivity.Tab.Profile)
        val me = UserSession.getUserFirstName()
        // Nothing yet: each tab says so.
        val empty = AppHarness.visibleTexts(messages(hub))
        assertTrue(empty.toString(), listOf(R.string.error_empty_received_messages, R.string.error_empty_sent_messages,
            R.string.notifications_empty).all { hub.getString(it) in empty })
        server.putMessage("otto", me, "Ride on Sunday?", "Meet at nine")
        val sent = server.putMessage(me, "otto", "Count me in", "See you there")
        val story = server.putStory("otto", FeedRoutes.BLOG_POST, "Ride to the lake", "Along the coast")
        val notification = server.putNotification(me, "otto mentioned you", "esr://story/$story")
        server.putImage("notification-$notification.png", png(8, 8))
        val otto = AppHarness.startServer().userField("otto", "id")
        server.putImage("avatar-$otto.png", png(8, 8))
        val messages = messages(hub)
        assertEquals("UserMessagesFragment", AppHarness.screen(messages))
        val texts = AppHarness.visibleTexts(messages)
        assertTrue(texts.toString(), listOf("Ride on Sunday?", "Count me in", "otto mentioned you").all { it in texts })
        assertTrue(server.imageRequests("notification-$notification.png") > 0)

        // The inbox message opens; deleted there, it is gone from the inbox on the next load.
        row(withText(messages.window.decorView, "Ride on Sunday?")!!).performClick()
        val message = open(messages, PortraitFullScreenActivity::class.java)
        assertTrue("Meet at nine" in storyTexts(message, 1))
        AppHarness.click(message, R.id.first_action)
        confirm()
        assertEquals(HubActivity.Tab.Messages.tabId, shadowOf(message).nextStartedActivity.getIntExtra("TAB", -1))
        val reloaded = AppHarness.visibleTexts(messages(hub))
        assertFalse(reloaded.toString(), "Ride on Sunday?" in reloaded)
        assertTrue("Count me in" in reloaded)

        // The link to a message opens it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(landing,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://esr.example/message/$sent")))
        assertTrue("See you there" in storyTexts(open(landing, PortraitFullScreenActivity::class.java), 1))

        // A notification opens what it names.
        row(withText(messages.window.decorView, "otto mentioned you")!!).performClick()
        assertTrue("Ride to the lake" in AppHarness.visibleTexts(open(messages, PortraitFullScreenActivity::class.java)))

        // A new message: the rider look-up finds the recipient by the first letters of the name.
        AppHarness.click(messages, R.id.messages_create_fab)
        val dialog = AppHarness.topFragment(messages)!!.childFragmentManager.fragments.filterIsInstance<AddMessageRecipients>().single()
        val field = dialog.requireView().findViewById<AutoCompleteTextView>(R.id.user_search_ACTV)
        field.setText("ot")
        AppHarness.idle()
        assertEquals(1, field.adapter.count)
        field.adapter.getView(0, null, field.parent as ViewGroup).performClick()
        AppHarness.idle()
        assertTrue(server.imageRequests("avatar-$otto.png") > 0)
        dialog.requireView().findViewById<View>(R.id.add_btn).performClick()
        AppHarness.idle()
        val compose = shadowOf(messages).nextStartedActivity
        assertEquals(ComposeActivity::class.java.name, compose.component?.className)
        assertEquals(listOf("otto"), compose.getBundleExtra("compose_data_bundle")!!.getStringArrayList("compose_recipients"))
    }

    /**
     * A bookmarked story shows in Bookmarks and unbookmarking removes it; the bookmarks come
     * back at the next session's start; a route rides on the map ("show on map") and on its story.
     */
    @Test
    fun bookmarksListWhatIsBookmarkedAndARouteShowsOnTheMap() {
        AppHarness.createAccount("otto@example.com", "otto", "Secret123")
        val lake = server.putStory("otto", FeedRoutes.BLOG_POST, "Ride to the lake", "Along the coast", "featured")
        val hub = hub(HubActivity.Tab.Explore)
        AppHarness.click(openCard(hub, "Ride to the lake"), R.id.second_action)
        val bookmarks = AppRegistry.instance.bookmarkManager
        assertTrue(bookmarks.contains(lake))

        val profile = newHub(HubActivity.Tab.Profile)
        profile.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.profile_menu_bookmarks, 0)
        val list = open(profile, PortraitFullScreenActivity::class.java)
        assertEquals("BookmarksFragment", AppHarness.screen(list))
        assertEquals(listOf("Ride to the lake"), titles(list.findViewById(R.id.feed_list)))
        // Unbookmarked from its card's menu, it leaves the list, and the server's list too.
        AppHarness.click(list, R.id.feedcard_options_button)
        sheetCell(R.id.actionsheet_bookmark)
        assertEquals(emptyList<String>(), titles(list.findViewById(R.id.feed_list)))
        assertFalse(bookmarks.contains(lake))
        profile.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.profile_menu_bookmarks, 0)
        val again = open(profile, PortraitFullScreenActivity::class.java)
        assertTrue(again.getString(R.string.error_empty_bookmarks) in AppHarness.visibleTexts(again))

        // Bookmarked again, signed out (which forgets them on the device) and logged in: synced back.
        AppHarness.click(openCard(hub, "Ride to the lake"), R.id.second_action)
        AppHarness.signOut()
        assertFalse(bookmarks.contains(lake))
        AppHarness.logIn(AppHarness.launchSignedOut(), email, "Secret123")
        assertTrue(AppRegistry.instance.bookmarkManager.contains(lake))

        // A route: "show on map" from its card makes it the route the map expands; its story maps it.
        val route = server.putStory("otto", "Route", "Coast road", "Twisty", "featured")
        server.setRoute(route, 12000, 900, 45.0, 7.0, 45.05, 7.1, 45.1, 7.2)
        val explore = newHub(HubActivity.Tab.Explore)
        row(withText(explore.window.decorView, "Coast road")!!).findViewById<View>(R.id.feedcard_options_button).performClick()
        AppHarness.idle()
        sheetCell(R.id.actionsheet_addtomap)
        assertEquals("Coast road", AppRegistry.instance.expandedRouteManager.mappable!!.getTitle())
        val story = openCard(explore, "Coast road")
        var map: GoogleMap? = null
        story.supportFragmentManager.fragments.filterIsInstance<SupportMapFragment>().single().getMapAsync { map = it }
        AppHarness.idle()
        assertEquals(3, map!!.polylines.single().points.size)
    }
}
