/*
 * Shows the signed-in user's bookmarks screen as a toolbar with a back action above a child feed
 * fragment. When the view is created it logs a screen event, sets the toolbar title and back
 * action, then builds a feed provider for the session uid's garage source with endless paging of
 * 20. It places a RefreshableFeedFragment built from that provider into the fragment_container
 * slot. The binding exists only between onCreateView and onDestroyView.
 */
package com.seltezo.esrandroid.profile.views

import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter.CardConfig
import com.seltezo.esrandroid.content.adapter.FeedAdapter.StoryCardStyle
import com.seltezo.esrandroid.content.adapter.FeedAdapter.UserCardStyle
import com.seltezo.esrandroid.content.views.RefreshableFeedFragment
import app.databinding.FragmentWithToolbarBinding
import feed.FeedSource
import feed.Paging
import app.auth2.UserSession

class BookmarksFragment : Fragment() {

    /**
     * Throws IllegalStateException if read outside the onCreateView to onDestroyView window, when
     * _binding is null.
     */
    private val binding get() = checkNotNull(_binding)
    private var _binding: FragmentWithToolbarBinding? = null

    /**
     * Card styling handed to the child feed; the last argument is left null.
     */
    private val feedArgs = CardConfig(
        StoryCardStyle.Image,
        UserCardStyle.Follow,
        hideUserCell = false,
        null
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentWithToolbarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep a reference to the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Analytics.track(ScreenTracker(), AnalyticsEventName.ScreenBookmarks)

        // Set toolbar
        binding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        binding.toolbar.title = getString(R.string.me_screen_tab_bookmarks)

        // The source is taken from the session uid, not from any argument, so this screen only
        // shows the signed-in user's items.
        val filter = ExploreFeedProvider(
            FeedSource.UserGarage(UserSession.instance.uid),
            Paging.Endless(20)
        )
        val fragment = RefreshableFeedFragment.newInstance(filter, feedArgs)
        // replace swaps out any child already in fragment_container under the tag bookmarks, and
        // the transaction is recorded on the child back stack.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, "bookmarks")
            .addToBackStack(null)
            .commit()
    }

}
