/*
 * Adds pull-to-refresh to FixedFeedFragment by using a layout that must contain swipe_layout. Its
 * configureFeed wires the swipe gesture to feedView.requestRefresh, then builds the same kind of
 * FeedManagerConfig as the base class.
 */
package com.seltezo.esrandroid.content.views

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import feed.Orientation
import app.feed.FeedManagerConfig
import app.feed.FeedStyle

class RefreshableFeedFragment : FixedFeedFragment() {
  companion object {
    fun newInstance(feedProvider: ExploreFeedProvider, cardConfig: FeedAdapter.CardConfig): RefreshableFeedFragment {
      return RefreshableFeedFragment().also {
        it.feedProvider = feedProvider
        it.cardConfig = cardConfig
        // configureFeed below passes Orientation.Vertical directly, so this layout value does not
        // reach FeedStyle.
        it.layout = Orientation.Vertical
      }
    }
  }

  /**
   * This field is set in configureFeed, which runs only when feedProvider is initialized.
   */
  private lateinit var swipeRefreshLayout: SwipeRefreshLayout

  override fun getLayoutResId(): Int {
    return R.layout.fragment_explore_refreshable_feed
  }

  override fun configureFeed(view: View) {
    swipeRefreshLayout = view.findViewById(R.id.swipe_layout)
    swipeRefreshLayout.setOnRefreshListener {
      swipeRefreshLayout.isRefreshing = true
      // The spinner clears only when requestRefresh invokes its callback; if the callback never
      // runs, the spinner stays visible.
      feedView.requestRefresh { swipeRefreshLayout.isRefreshing = false }
    }
    feedView.feedManagerConfiguration =
      FeedManagerConfig(
        feedProvider = feedProvider,
        style = FeedStyle(
          cardConfig,
          Orientation.Vertical,
          getEmptyRemedy(feedProvider.feedSource),
          errorRemedy,
          false
        ),
        itemClicked = cardConfig.itemClicked
      )
  }
}
