/*
 * Shows two paged feeds for one user, the accounts they follow and their followers, as tabs in a
 * ViewPager under a header with the user's name. Two static launchers share one intent builder and
 * differ only in the tab index they store. onCreate reads the extras and sets up the pager. Each
 * TabType constant builds its own feed fragment, and the adapter collects fragments and titles in
 * enum order. A tab listener logs an analytics event and swaps the tab backgrounds, so pager
 * positions, enum ordinals and the listener's 0 and 1 checks must stay in the same order.
 */
package com.seltezo.esrandroid.profile.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import app.analytics.AnalyticsEventName as AnalyticsEvent
import app.analytics.EventLogger
import app.analytics.ScreenTracker as ScreenEvent
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter.CardConfig as FeedConfig
import com.seltezo.esrandroid.content.adapter.FeedAdapter.StoryCardStyle
import com.seltezo.esrandroid.content.adapter.FeedAdapter.UserCardStyle
import feed.FeedSource
import feed.Paging
import com.seltezo.esrandroid.content.views.RefreshableFeedFragment
import com.seltezo.esrandroid.uicomponents.header.Header
import com.google.android.material.tabs.TabLayout

import org.json.JSONObject

class FollowersAndFollowingActivity : CommonActivity() {

    private var userId = -1;
    private var userName = ""
    private var selectedTab = 0;

    companion object {
        // extras
        private const val userIdExtra = "user_id";

        // extras name to be used to put the right parameter in the intent extras
        private const val userNameExtra = "username";

        // extras name to be used to put the right parameter in the intent extras
        private const val selectedTabExtra = "selected_tab";

        private fun createIntent(context: Context, userName: String, userId: Int) : Intent {
            val intent = Intent(context, FollowersAndFollowingActivity::class.java)
            // With CLEAR_TOP, if this activity is already in the task, the activities above it are
            // cleared rather than another copy being stacked on top of them.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra(userIdExtra, userId)
            intent.putExtra(userNameExtra, userName)
            return intent;
        }
        // Allow the launch of the activity for the followers tab using a static call
        fun launchFollowers(context: Context, userName: String, userId: Int) {
            val intent = createIntent(context, userName, userId)
            // The ordinal is what gets stored, so Followers puts 1 here, and reordering the enum
            // changes which tab opens.
            intent.putExtra(selectedTabExtra, TabType.Followers.ordinal)
            context.startActivity(intent)
        }

        // Allow the launch of the activity for the following tab using a static call
        fun launchFollowing(context: Context, userName: String, userId: Int) {
            val intent = createIntent(context, userName, userId);
            intent.putExtra(selectedTabExtra, TabType.Following.ordinal)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_following_followers)

        userId = intent.getIntExtra(userIdExtra, -1);
        userName = intent.getStringExtra(userNameExtra) ?: ""
        // Without the extra, the Followers tab at index 1 opens.
        selectedTab = intent.getIntExtra(selectedTabExtra, TabType.Followers.ordinal)

        val header: Header = findViewById(R.id.header)
        header.title = userName

        // create our tab view pager
        val viewPager: ViewPager = findViewById(R.id.viewpager)
        setupViewPager(viewPager)
    }

    /**
     * The declaration order fixes the pager order: Following is page 0 and Followers is page 1.
     * The listener's position checks and its left and right background drawables depend on this.
     */
    private enum class TabType(private val titleRes: Int) {
        Following(R.string.profile_following_tab),
        Followers(R.string.profile_followers_tab);

        /**
         * This is declared in the enum body, so each constant holds its own FeedConfig instance,
         * shared by every fragment that constant creates.
         */
        private val feedConfig = FeedConfig(
            StoryCardStyle.Image, UserCardStyle.Follow,
            false,
            null
        )

        fun createFragment(userId: Int): Fragment {
            // The when covers both constants, so adding a constant needs a new branch here.
            val feedSource = when(this) {
                Following ->  FeedSource.UserFollowing(userId)
                Followers ->  FeedSource.UserFollowers(userId)
            }

            val feedProvider =
            ExploreFeedProvider(feedSource, Paging.Endless(20));

            return RefreshableFeedFragment.newInstance(feedProvider, feedConfig)
        }
        fun getTitleRes() = titleRes
    }
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addTabs(TabType.values())
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Handle tab select
                val currentTab = findViewById<TabLayout>(R.id.tabs).selectedTabPosition

                // Get the View for the following tab
                val viewGroupFo = findViewById<TabLayout>(R.id.tabs).getChildAt(0) as ViewGroup
                // The first child of the TabLayout is cast to a ViewGroup and its children are
                // looked up by ordinal, so this depends on each tab view sitting at its enum
                // position.
                val tabFollowing = viewGroupFo.getChildAt(TabType.Following.ordinal)

                // Get the View for the followers tab
                val viewGroup = findViewById<TabLayout>(R.id.tabs).getChildAt(0) as ViewGroup
                val tabFollowers = viewGroup.getChildAt(TabType.Followers.ordinal)

                // analytics call
                val properties = JSONObject().apply {
                    // Position 0 maps to the following screen name, and every other position maps
                    // to the followers one.
                    put("tab_selected", if (currentTab == 0) AnalyticsEvent.ScreenFeedUserFollowing.amplitude else AnalyticsEvent.ScreenFeedUserFollowers.amplitude)
                }

                val eventLogger = EventLogger(AnalyticsEvent.ScreenFollowerFollowing.amplitude)
                eventLogger.logEvent(AnalyticsEvent.TapTab, properties)

                if (currentTab == 0) {// following is selected
                    tabFollowing.background = getDrawable(R.drawable.tab_left_select)
                    tabFollowers.background = getDrawable(R.drawable.tab_right_unselect)
                } else if(currentTab == 1) {
                    tabFollowing.background = getDrawable(R.drawable.tab_left_unselect)
                    tabFollowers.background = getDrawable(R.drawable.tab_right_select)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Handle tab unselect
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Handle tab reselect
            }
        })
        // The listener is registered before the pager is linked, so it is already in place for any
        // selection made while linking and while restoring the start tab below.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager));
        viewPager.adapter = adapter
        // setScrollPosition moves the tab indicator; setting currentItem next is what shows the
        // chosen page, so both point at selectedTab.
        findViewById<TabLayout>(R.id.tabs).setScrollPosition(selectedTab, 0f, true);
        viewPager.currentItem = selectedTab
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page's fragment reach the
     * resumed state, and the others stop at started.
     */
    private inner class ViewPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()

        /**
         * The fragments are built up front in addTabs, and this hands out those same instances
         * rather than creating new ones, so addTabs must run before the pager gets this adapter.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        fun addTabs(tabs: Array<TabType>) {
            tabs.forEach { tab ->
                val fragment = tab.createFragment(userId)
                fragments.add(fragment)
                // Fragments and titles are added together, so index n in both lists refers to the
                // same tab.
                titles.add(baseContext.getString(tab.getTitleRes()))
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

    override fun onResume() {
        super.onResume()
        // This is logged on every resume, so coming back to this screen from another activity
        // records another view.
        ScreenEvent().trackScreenView(AnalyticsEvent.ScreenFollowerFollowing)
    }
}
