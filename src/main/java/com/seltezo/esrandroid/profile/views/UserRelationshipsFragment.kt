/*
 * Shows a user's followers and the accounts they follow as two swipeable tabs, each page a
 * refreshable feed. newInstance stores the starting tab, user id and display name in fields before
 * the fragment is attached. onViewCreated later reads those fields to title the toolbar, build
 * each page's feed source and select the starting page. Page order, tab labels and page content
 * all come from relationshipTabs, so a position means the same tab in the pager and in the tab
 * strip.
 */
package com.seltezo.esrandroid.profile.views

import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.analytics.trackScreenView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import com.seltezo.esrandroid.content.views.RefreshableFeedFragment
import app.databinding.FragmentUserRelationshipsBinding
import feed.FeedSource
import feed.Paging
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class UserRelationshipsFragment : Fragment() {

    /**
     * Serialized as "FOLLOWERS" and "FOLLOWING" rather than by the constant names.
     */
    @Serializable
    enum class RelationshipTab {
        @SerialName("FOLLOWERS")
        Followers,
        @SerialName("FOLLOWING")
        Following,
    }

    private var binding: FragmentUserRelationshipsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val requireBinding get() = binding!!
    /**
     * Defaults are Followers, -1 and an empty title until newInstance overwrites them.
     */
    private var tab: RelationshipTab = RelationshipTab.Followers
    private var userId: Int = -1
    private var userName: String = ""
    /**
     * A tab's position in this list is its page index: Followers is 0 and Following is 1. getItem,
     * getPageTitle and setCurrentItem all map through it.
     */
    private val relationshipTabs = listOf(
        RelationshipTab.Followers,
        RelationshipTab.Following,
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUserRelationshipsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be collected while the fragment
        // instance lives on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ScreenTracker().trackScreenView(AnalyticsEventName.ScreenFollowerFollowing)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tabs take their labels from the adapter's getPageTitle.
        requireBinding.tabs.setupWithViewPager(requireBinding.viewPager)
        requireBinding.viewPager.adapter = ViewPagerAdapter(childFragmentManager)
        requireBinding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        requireBinding.toolbar.title = userName
        // Starting on Following gives indexOf 1, so the pager scrolls to the second page.
        requireBinding.viewPager.setCurrentItem(relationshipTabs.indexOf(tab), true)
    }

    /**
     * The child fragment manager scopes page fragments to this fragment. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
     */
    private inner class ViewPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * One card configuration is shared by both pages, with image story cards and follow-style
         * user cards.
         */
        private val cardConfig = FeedAdapter.CardConfig(
            storyCardStyle = FeedAdapter.StoryCardStyle.Image,
            userCardStyle = FeedAdapter.UserCardStyle.Follow,
            false,
            null,
        )

        override fun getCount(): Int = relationshipTabs.size

        /**
         * Builds a fresh feed page for the tab, reading userId at call time so it uses the value
         * set by newInstance.
         */
        private fun createFragment(tab: RelationshipTab): Fragment {
            val source = when (tab) {
                RelationshipTab.Followers -> FeedSource.UserFollowers(userId)
                RelationshipTab.Following -> FeedSource.UserFollowing(userId)
            }
            val provider = ExploreFeedProvider(source, Paging.Endless(20))
            return RefreshableFeedFragment.newInstance(
                provider,
                cardConfig,
            )
        }

        /**
         * FragmentPagerAdapter calls this only when it has no fragment for that position yet.
         */
        override fun getItem(position: Int): Fragment =
            createFragment(relationshipTabs[position])

        private fun titleRes(tab: RelationshipTab): Int = when (tab) {
            RelationshipTab.Followers -> R.string.profile_followers_tab
            RelationshipTab.Following -> R.string.profile_following_tab
        }

        override fun getPageTitle(position: Int): CharSequence =
            getString(titleRes(relationshipTabs[position]))
    }

    companion object {
        fun newInstance(
            tab: RelationshipTab, userId: Int, userName: String
        ) = UserRelationshipsFragment().apply {
            this.tab = tab
            this.userId = userId
            this.userName = userName
        }
    }
}
