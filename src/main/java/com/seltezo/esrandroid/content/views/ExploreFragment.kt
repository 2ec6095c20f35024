/*
 * Shows the Explore screen: a toolbar with search, a tab strip over a ViewPager of four feeds, and
 * a compose button that opens a menu of post types. onCreateView inflates the view binding, and
 * onViewCreated then sets up the toolbar, the pager and the compose menu in that order. The pager
 * adapter turns each ExploreTab into a RefreshableFeedFragment built on that tab's FeedSource. The
 * menu's open state lives in fabExpanded and changes only through setFabExpanded. While the
 * fragment is resumed the activity is held in portrait, and onPause releases it.
 */
package com.seltezo.esrandroid.content.views

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.auth2.UserSession
import app.databinding.FragmentExploreBinding
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.shitlist.BaseFragment
import com.google.android.material.tabs.TabLayout
import feed.FeedSource
import feed.Paging
import org.json.JSONObject

class ExploreFragment : BaseFragment() {
  companion object {}

  private var _binding: FragmentExploreBinding? = null
  /**
   * _binding is set in onCreateView, so reading binding before that throws a NullPointerException.
   */
  private val binding get() = _binding!!
  /**
   * Tracks whether the compose menu is open; the toggle listener flips it, and each menu option
   * resets it to false.
   */
  private var fabExpanded = false

  /**
   * Sends TapCreatePost with the content type's apiName under "ctype", so a tap on a menu option
   * can be told apart from a plain compose-button tap, which sends no extras.
   */
  private fun trackComposeTap(contentType: ContentType) {
    val data = JSONObject()
    data.put("ctype", contentType.apiName)
    ActionEvent(AnalyticsEventName.ScreenExplore.amplitude)
      .send(AnalyticsEventName.TapCreatePost, data)
  }

  private fun setFabExpanded(expanded: Boolean) {
    fabExpanded = expanded
    // Opening the menu turns the compose button to 225 degrees and dims the pager to 45% opacity;
    // closing it restores 0 degrees and full opacity.
    binding.fab.composeButton.animate().rotation(if (expanded) 225f else 0f)
    binding.viewPager.animate().alpha(if (expanded) 0.45f else 1f)
    // Each option button and its text label get the same visibility, so a label never shows
    // without its button.
    binding.fab.fabStory.isVisible = expanded
    binding.fab.storyText.isVisible = expanded
    binding.fab.fabRoute.isVisible = expanded
    binding.fab.routeText.isVisible = expanded
    binding.fab.fabBike.isVisible = expanded
    binding.fab.bikeText.isVisible = expanded
    binding.fab.fabPlace.isVisible = expanded
    binding.fab.placeText.isVisible = expanded
    binding.fab.fabEvent.isVisible = expanded
    binding.fab.eventText.isVisible = expanded
  }

  private fun setupPager(view: View) {
    // The child fragment manager makes the tab pages owned by this fragment rather than by the
    // activity.
    val pagerAdapter = ExplorePagerAdapter(childFragmentManager)
    val feedPager = view.findViewById<View>(R.id.explore_viewpager) as ViewPager
    feedPager.adapter = pagerAdapter
    // Featured is declared first, so its ordinal is 0 and the pager opens on the first tab.
    feedPager.setCurrentItem(ExploreTab.Featured.ordinal, true)
    // The limit equals the tab count of 4, so once a page has been created, switching tabs does
    // not destroy it and its feed stays loaded.
    feedPager.offscreenPageLimit = ExploreTab.values().size
    val explorePager = view.findViewById<View>(R.id.explore_tabs) as TabLayout
    // The TabLayout takes its tab labels from the adapter's getPageTitle.
    explorePager.setupWithViewPager(feedPager)
  }

  private fun setupFabListeners() {
    binding.fab.composeButton.setOnClickListener {
      ActionEvent(AnalyticsEventName.ScreenExplore.amplitude)
        .send(AnalyticsEventName.TapCreatePost)
      setFabExpanded(!fabExpanded)
    }
    binding.fab.fabStory.setOnClickListener {
      trackComposeTap(ContentType.Story)
      ComposeActivity.startCompose(context, ComposeActivity.ComposeType.ComposeBlogpost)
      setFabExpanded(false)
    }
    binding.fab.fabRoute.setOnClickListener {
      trackComposeTap(ContentType.Route)
      ComposeActivity.startCompose(context, ComposeActivity.ComposeType.ComposeRoute)
      setFabExpanded(false)
    }
    binding.fab.fabBike.setOnClickListener {
      trackComposeTap(ContentType.Bike)
      // The bike option uses startComposeWithFlag with false; every other option uses
      // startCompose.
      ComposeActivity.startComposeWithFlag(context, ComposeActivity.ComposeType.ComposeBike, false)
      setFabExpanded(false)
    }
    binding.fab.fabPlace.setOnClickListener {
      trackComposeTap(ContentType.Place)
      ComposeActivity.startCompose(context, ComposeActivity.ComposeType.ComposePlace)
      setFabExpanded(false)
    }
    binding.fab.fabEvent.setOnClickListener {
      trackComposeTap(ContentType.Event)
      ComposeActivity.startCompose(context, ComposeActivity.ComposeType.ComposeEvent)
      setFabExpanded(false)
    }
  }

  override fun showNoInternetDialog() {
    showMessageDialog(getString(R.string.global_internet_needed_info_dialog))
  }

  override fun setupToolbar(@StringRes title: Int) {
    binding.toolbar.title = getString(R.string.toolbar_title_explore)
    val searchMenuItem = binding.toolbar.menu.findItem(R.id.action_search)
    // The cast requires the action_search item's action view to be a SearchView; any other view
    // type throws ClassCastException.
    val searchView = searchMenuItem.actionView as SearchView
    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      // Logs the query under "query" and opens SearchActivity; returning true marks the submit as
      // handled by this listener.
      override fun onQueryTextSubmit(query: String): Boolean {
        val extrasJson = JSONObject()
        extrasJson.put("query", query)
        ActionEvent(AnalyticsEventName.ScreenExplore.amplitude)
          .send(AnalyticsEventName.TapSearchButton, extrasJson)
        SearchActivity.start(context!!, query)
        return true
      }

      override fun onQueryTextChange(newText: String): Boolean {
        // Returning false leaves each text change to SearchView's default handling, so nothing
        // happens while the user is still typing.
        return false
      }
    })
    // Every menu item click is consumed, because the listener returns true for each item.
    binding.toolbar.setOnMenuItemClickListener { item ->
      if (item.itemId == R.id.action_search) {
        searchView.isIconified = true // collapse the expanded query
      }
      true
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = FragmentExploreBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    ScreenTracker().send(AnalyticsEventName.ScreenExplore)
    setupToolbar(R.string.toolbar_title_explore)
    setupPager(view)
    setupFabListeners()
  }

  override fun onResume() {
    super.onResume()
    ScreenTracker().send(AnalyticsEventName.ScreenExplore)
    // Portrait is locked only while this screen is in front; onPause switches the activity back to
    // full sensor rotation.
    activity?.run {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
  }

  override fun onPause() {
    super.onPause()
    activity?.run {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }
  }

  private inner class ExplorePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * A single CardConfig, with image story cards and follow-style user cards, is shared by all
     * four tab pages.
     */
    private val cardConfig: FeedAdapter.CardConfig =
      FeedAdapter.CardConfig(FeedAdapter.StoryCardStyle.Image, FeedAdapter.UserCardStyle.Follow, false, null)

    override fun getItem(position: Int): Fragment {
      // A position maps to a tab by ordinal. For example, position 2 gives Friends, whose feed is
      // built from UserSession.uid at the moment the page is created.
      val feedName = ExploreTab.fromIndex(position).getFeedName()
      // Each page gets its own provider with endless paging of 20 items per page.
      val feedProvider = ExploreFeedProvider(feedName, Paging.Endless(pageSize = 20))
      return RefreshableFeedFragment.newInstance(feedProvider, cardConfig)
    }

    override fun getCount(): Int {
      return ExploreTab.values().size
    }

    override fun getPageTitle(position: Int): CharSequence {
      // requireContext throws if the adapter asks for a title while the fragment is detached.
      return requireContext().getString(ExploreTab.fromIndex(position).titleResource)
    }
  }

  /**
   * The declaration order fixes both the tab order and the pager positions, because fromIndex and
   * getCount both use values().
   */
  private enum class ExploreTab(val titleResource: Int) {
    Featured(R.string.explore_tab_featured_stories),
    Fresh(R.string.explore_tab_fresh),
    Friends(R.string.explore_tab_friends),
    Team(R.string.explore_tab_staff_picks);

    fun getFeedName(): FeedSource {
      return when (this) {
        Featured -> FeedSource.Featured
        Fresh -> FeedSource.Fresh
        Friends -> FeedSource.UserFriends(UserSession.uid)
        Team -> FeedSource.Team
      }
    }

    companion object {
      fun fromIndex(index: Int): ExploreTab {
        // An index outside 0..3 throws ArrayIndexOutOfBoundsException.
        return values()[index]
      }
    }

  }
}
