/*
 * Shows a tabbed messages screen. A view pager has one page per MessageTab value, and the tab
 * strip takes its titles from the pager. Inbox and Sent are refreshable feeds backed by
 * ExploreFeedProvider instances, and Notifications is a NotificationsListingFragment. The floating
 * button opens AddMessageRecipients as a child fragment, and this fragment, as its listener,
 * starts ComposeActivity with the chosen users. The orientation is locked to portrait while the
 * fragment is resumed and returned to the full sensor when it pauses.
 */
package com.seltezo.esrandroid.messages.views

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import recipients.RecipientSelectionListener
import app.databinding.UserMessagesBinding
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import com.seltezo.esrandroid.content.views.RefreshableFeedFragment
import com.seltezo.esrandroid.dialogs.AddMessageRecipients
import com.seltezo.esrandroid.features.hendrix.view.notifications.listing.NotificationsListingFragment
import feed.FeedSource
import feed.Paging

class UserMessagesFragment : Fragment(), RecipientSelectionListener {
    /**
     * Assigned in onCreateView, so onViewCreated can use it; reading it earlier throws because it
     * is lateinit.
     */
    private lateinit var binding: UserMessagesBinding

    /**
     * The enum's declaration order sets the page order. The pager's count, positions and titles
     * all index this list.
     */
    private val tabs = MessageTab.values().toList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UserMessagesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so the portrait lock lasts only while this fragment is resumed and
        // the host activity rotates freely otherwise.
        @Suppress("DEPRECATION")
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }

    override fun onResume() {
        super.onResume()
        @Suppress("DEPRECATION")
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setNavigationOnClickListener(::onNavigateUpClicked)
        binding.messagesCreateFab.setOnClickListener(::onNewMessageClicked)

        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // torn down with it.
        binding.messagesViewpager.adapter = MessagesPagerAdapter(childFragmentManager)
        // A limit equal to the tab count (3) keeps every page alive once it is created, so
        // switching tabs never rebuilds a feed.
        binding.messagesViewpager.offscreenPageLimit = tabs.size
        // Builds one tab per page, using the adapter's getPageTitle.
        binding.messagesTabs.setupWithViewPager(binding.messagesViewpager)
    }

    //region listeners

    private fun onNavigateUpClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // If the fragment is detached, activity is null and the click does nothing.
        activity?.onBackPressed()
    }

    private fun onNewMessageClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // The listener is set before the dialog is added, so a selection reaches
        // onRecipientsSelected.
        AddMessageRecipients.newInstance().apply {
            setRecipientSelectionListener(this@UserMessagesFragment)
        }.also {
            childFragmentManager.beginTransaction().add(it, null).commit()
        }
    }

    /**
     * Callback from AddMessageRecipients; the chosen users are passed straight to ComposeActivity.
     */
    override fun onRecipientsSelected(selectedUsers: ArrayList<String>) {
        ComposeActivity.start(requireContext(), selectedUsers)
    }

    //endregion

    //region adapters

    private enum class MessageTab {
        Inbox, Sent, Notifications
    }

    /**
     * Declared inner so it can read the outer tabs list and call getString.
     */
    private inner class MessagesPagerAdapter(
        fragmentManager: FragmentManager
    ) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * One paging setting shared by both feed providers.
         */
        private val feedLimitConfig = Paging.Endless(20)

        private val feedConfig = FeedAdapter.CardConfig(
            FeedAdapter.StoryCardStyle.Image,
            FeedAdapter.UserCardStyle.Follow,
            false,
            null
        )

        /**
         * Providers are created once per adapter, so a page fragment built again by getItem gets
         * the same provider.
         */
        private val inboxFeedProvider = ExploreFeedProvider(FeedSource.Inbox, feedLimitConfig)
        private val sentFeedProvider = ExploreFeedProvider(FeedSource.SentMessages, feedLimitConfig)

        /**
         * The when is exhaustive, so adding a MessageTab value requires a branch here and in
         * getTitleResId.
         */
        private fun createFragment(tab: MessageTab): Fragment = when (tab) {
            MessageTab.Inbox -> RefreshableFeedFragment.newInstance(inboxFeedProvider, feedConfig)
            MessageTab.Sent -> RefreshableFeedFragment.newInstance(sentFeedProvider, feedConfig)
            MessageTab.Notifications -> NotificationsListingFragment()
        }

        @StringRes
        private fun getTitleResId(tab: MessageTab): Int = when (tab) {
            MessageTab.Inbox -> R.string.user_messages_inbox_tab
            MessageTab.Sent -> R.string.user_messages_sent_tab
            MessageTab.Notifications -> R.string.notifications_frag_title
        }

        override fun getCount(): Int = tabs.size

        /**
         * FragmentPagerAdapter calls this only when its manager holds no fragment for the
         * position. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
         */
        override fun getItem(position: Int): Fragment = createFragment(tabs[position])
        /**
         * For example, position 2 maps to Notifications and then to
         * R.string.notifications_frag_title.
         */
        override fun getPageTitle(position: Int): CharSequence = getString(getTitleResId(tabs[position]))
    }

    //endregion
}
