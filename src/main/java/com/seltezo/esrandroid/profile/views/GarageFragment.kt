/*
 * Shows a user's bikes as a feed, with an add-bike button visible only when that user is the
 * signed-in one. newInstance sets the target user id and the analytics page source; userId
 * defaults to the session uid, while pageSource has no default. onViewCreated wires the button to
 * log a tap and open the compose screen for a new bike. It then adds a RefreshableFeedFragment for
 * that user's bikes into the feed slot unless a child is already there.
 */
package com.seltezo.esrandroid.profile.views

import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter.CardConfig
import com.seltezo.esrandroid.content.adapter.FeedAdapter.StoryCardStyle
import com.seltezo.esrandroid.content.adapter.FeedAdapter.UserCardStyle
import com.seltezo.esrandroid.content.views.RefreshableFeedFragment
import app.databinding.FragmentGarageBinding
import feed.FeedSource
import feed.Paging
import app.auth2.UserSession

class GarageFragment : Fragment() {

    /**
     * Falls back to the session uid when the fragment is made without newInstance.
     */
    private var userId: Int = UserSession.instance.uid
    /**
     * Reading this before newInstance assigns it throws UninitializedPropertyAccessException,
     * which the add-bike click handler would hit.
     */
    private lateinit var pageSource: AnalyticsEventName
    private var binding: FragmentGarageBinding? = null
    private val requiredBinding get() = checkNotNull(binding)

    companion object {
        fun newInstance(
            userId: Int,
            pageSource: AnalyticsEventName
        ): GarageFragment {
            val fragment = GarageFragment()
            fragment.pageSource = pageSource
            fragment.userId = userId

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGarageBinding.inflate(inflater, container, false)

        return requiredBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requiredBinding.addBikeButton.setOnClickListener {
            // The page source's amplitude name labels the tap event.
            val amplitude = pageSource.amplitude
            Analytics.track(ActionEvent(amplitude), AnalyticsEventName.TapAddBike)
            ComposeActivity.start(
                context = context,
                launchFragment = ComposeActivity.ComposeType.ComposeBike,
                isRoot = true
            )
        }

        val feedArgs = CardConfig(
            StoryCardStyle.Image,
            UserCardStyle.Follow,
            hideUserCell = false,
            null
        )

        val filter = ExploreFeedProvider(
            FeedSource.UserBikes(
                userId = userId
            ),
            Paging.Endless(20)
        )
        // Built on every call, even when the check below keeps the existing child and discards
        // this one.
        val fragment = RefreshableFeedFragment.newInstance(filter, feedArgs)

        // Skips the add when a child already sits in R.id.feed, such as one the child fragment
        // manager restored, so feeds do not stack.
        if (childFragmentManager.findFragmentById(R.id.feed) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.feed, fragment)
                .commit()
        }

        // Example: viewing user 42 while signed in as 42 shows the button; viewing user 42 while
        // signed in as 7 hides it.
        val isSelf = userId == UserSession.instance.uid
        requiredBinding.addBikeButton.isVisible = isSelf
    }
}
