/*
 * Shows one feed in an ExploreFeedComponent, configured from a provider and card style that
 * newInstance sets on the instance. onViewCreated finds the feed view, and configureFeed gives it
 * a FeedManagerConfig that combines the provider, the card style, the orientation, an empty-state
 * remedy chosen from the feed source, and an error remedy. onResume reports the screen, locks
 * portrait, and reloads the first page of Inbox feeds. If no provider was ever set, onViewCreated
 * and onResume open HubActivity on the GoRide tab instead of showing a feed. Subclasses can
 * override the layout, the configuration step and both remedies.
 */
package com.seltezo.esrandroid.content.views

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.analytics.ScreenTracker
import app.auth2.UserSession
import app.feed.FeedManagerConfig
import app.feed.FeedStyle
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import com.seltezo.esrandroid.content.component.ExploreFeedComponent
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.uicomponents.remedy.RemedyView.Remedy
import feed.FeedSource
import feed.FeedSource.Comments
import feed.FeedSource.Featured
import feed.FeedSource.Fresh
import feed.FeedSource.Inbox
import feed.FeedSource.Location
import feed.FeedSource.Nearby
import feed.FeedSource.Search
import feed.FeedSource.SentMessages
import feed.FeedSource.Team
import feed.FeedSource.UserBikes
import feed.FeedSource.UserFollowers
import feed.FeedSource.UserFollowing
import feed.FeedSource.UserFriends
import feed.FeedSource.UserGarage
import feed.FeedSource.UserPosts
import feed.FeedSource.UserRoutes
import feed.Orientation
import feed.toAnalyticsSource

/**
 * A [Fragment] that shows a single feed.
 */
open class FixedFeedFragment : Fragment() {
  companion object {
    /** A fixed feed of [feedProvider]'s items, drawn with [cardConfig]; set on this instance only. */
    fun newInstance(feedProvider: ExploreFeedProvider, cardConfig: FeedAdapter.CardConfig): FixedFeedFragment =
      FixedFeedFragment().also {
        it.feedProvider = feedProvider
        it.cardConfig = cardConfig
      }
  }

  /**
   * feedView is assigned in onViewCreated only when feedProvider is set, so any code reading it
   * must come after that step.
   */
  protected lateinit var feedView: ExploreFeedComponent
  protected lateinit var feedProvider: ExploreFeedProvider
  /**
   * This default applies only to instances that are not built through newInstance.
   */
  protected var cardConfig: FeedAdapter.CardConfig =
    FeedAdapter.CardConfig(FeedAdapter.StoryCardStyle.Image, FeedAdapter.UserCardStyle.Follow, false, null)
  protected var layout: Orientation = Orientation.Vertical
  /**
   * The retry lambda reads feedView only when the button is tapped, which is after onViewCreated
   * has assigned it. Its empty callback means nothing runs once the refresh finishes.
   */
  protected open val errorRemedy: Remedy = Remedy(
    R.string.error_something_went_wrong_title,
    R.string.see_all_posts_text,
    { feedView.requestRefresh { } }
  )

  /**
   * The when has no else branch, so it compiles only because it covers every FeedSource subtype;
   * adding a subtype means adding a branch here.
   */
  protected open fun getEmptyRemedy(feedSource: FeedSource): Remedy {
    return when (feedSource) {
      is UserPosts -> createEmptyRemedy(feedSource.userId)
      is UserRoutes -> createEmptyRemedy(feedSource.userId)
      is UserFollowing -> Remedy(R.string.empty_user_list, null, null)
      is UserFollowers -> Remedy(R.string.empty_user_list, null, null)
      is UserFriends -> Remedy(R.string.empty_user_list, null, null)
      is Featured, is Fresh, is Team, is Location, is Comments, is Nearby -> {
        Remedy(R.string.error_empty_posts, null, null)
      }
      is Search -> Remedy(R.string.error_empty_search_results, null, null)
      is Inbox -> Remedy(R.string.error_empty_received_messages, null, null)
      is SentMessages -> Remedy(R.string.error_empty_sent_messages, null, null)
      is UserBikes -> Remedy(R.string.error_empty_bike, null, null)
      is UserGarage -> Remedy(R.string.error_empty_bookmarks, null, null)
    }
  }

  private fun createEmptyRemedy(uid: Int): Remedy {
    // For example, if the session uid is 42 and the feed's userId is 42, the remedy offers a
    // compose button that opens the blog post composer. For any other userId, it shows only the
    // message.
    val isOwner = UserSession.uid == uid
    return Remedy(
      message = R.string.error_empty_posts,
      buttonTitle = if (isOwner) R.string.compose_post_alert_title else null,
      action = if (isOwner) ({ ComposeActivity.startCompose(context, ComposeActivity.ComposeType.ComposeBlogpost) }) else null
    )
  }

  @LayoutRes
  protected open fun getLayoutResId(): Int {
    return R.layout.fragment_explore_fixed_feed
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(getLayoutResId(), container, false)
  }

  override fun onResume() {
    super.onResume()
    // The isInitialized check avoids an UninitializedPropertyAccessException when the instance was
    // created without newInstance.
    if (!::feedProvider.isInitialized) {
      startActivity(HubActivity.intentFor(requireContext(), HubActivity.Tab.GoRide))
    } else {
      ScreenTracker().send(feedProvider.feedSource.toAnalyticsSource())
      activity?.run {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
      }
      // Only Inbox feeds reload their first page on every resume, so new messages appear when the
      // user returns; other feeds keep what they have already loaded.
      if (feedProvider.feedSource is Inbox) {
        feedProvider.loadFirstPage()
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (!::feedProvider.isInitialized) {
      startActivity(HubActivity.intentFor(requireContext(), HubActivity.Tab.GoRide))
    } else {
      feedView = view.findViewById(R.id.feed_items)
      configureFeed(view)
    }
  }

  protected open fun configureFeed(view: View) {
    // itemClicked is taken from cardConfig, so the same configuration object controls both how
    // cards look and what happens when one is tapped.
    feedView.feedManagerConfiguration =
      FeedManagerConfig(
        feedProvider = feedProvider,
        style = FeedStyle(
          cardConfig,
          layout,
          getEmptyRemedy(feedProvider.feedSource),
          errorRemedy,
          false
        ),
        itemClicked = cardConfig.itemClicked
      )
  }
}
