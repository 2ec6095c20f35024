/*
 * Shows one user's profile: a header bound to the fetched user, a toolbar, and a tab pager of
 * per-user screens. Factory methods seed userId and userName, and onResume fetches the user by id
 * when the name is empty, or by name otherwise. Each fetch result flows into applyUserResult,
 * which stores the fetched id and name, binds the header, rebuilds the toolbar and, on the first
 * load only, builds the tabs. The screen is locked to portrait while resumed and released to the
 * full sensor on pause.
 */
package com.seltezo.esrandroid.profile.views

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.EventLogger
import app.analytics.ScreenTracker
import auth.AuthRepository
import app.auth2.UserSession
import app.databinding.FragmentUserprofileBinding
import com.google.android.gms.tasks.Task
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import com.seltezo.esrandroid.content.views.RefreshableFeedFragment
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.profile.models.UserDTO
import com.seltezo.esrandroid.savedrides.views.SavedRidesItemOptionsDialog
import com.seltezo.esrandroid.savedrides.views.SavedRidesListFragment
import com.google.android.material.tabs.TabLayout
import feed.FeedSource
import feed.Paging
import org.json.JSONObject
import profilestats.isCurrentUser

class ProfileFragment : Fragment() {

  companion object {
    val screenEvent = AnalyticsEventName.ScreenProfile

    /**
     * The blank name makes onResume choose loadUserById with this id.
     */
    fun newInstanceForUserId(userId: Int) = ProfileFragment().apply {
      this.userId = userId
      // Empty name so the user is fetched by id.
      userName = ""
    }

    /**
     * With an id of -1, isOwnProfile is false until the fetch replaces userId, and a failed fetch
     * logs -1 as the id.
     */
    fun newInstanceForName(name: String) = ProfileFragment().apply {
      userName = name
      // Placeholder id until the user is fetched by name.
      userId = -1
    }

    /**
     * The first resume only navigates to Messages and skips the fetch; the user loads on a later
     * resume.
     */
    fun newMessagesInstance(userId: Int) = ProfileFragment().apply {
      this.userId = userId
      // Empty name so the user is fetched by id.
      userName = ""
      // On resume, this profile immediately navigates to the Messages screen.
      this.openMessages = true
    }
  }

  /**
   * Declaration order is not the pager order; the tabs property decides which tabs appear and in
   * what order.
   */
  enum class ProfileTab {
    Dashboard,
    MyGarage,
    SavedRides,
    MyPosts,
  }

  private var _binding: FragmentUserprofileBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
   */
  private val binding get() = _binding!!

  /**
   * A fragment built without a factory starts from the session's uid and first name, so onResume
   * fetches it by that name.
   */
  private var userId: Int = UserSession.instance.uid
  private var userName: String = UserSession.instance.userFirstName
  private var openMessages = false

  /**
   * Recomputed on every read, so it follows userId once a fetch has replaced it. The own profile
   * gets four tabs starting with Dashboard; anyone else gets two, posts before garage.
   */
  private val tabs: List<ProfileTab>
    get() = if (userId == UserSession.instance.uid) {
      listOf(
        ProfileTab.Dashboard,
        ProfileTab.SavedRides,
        ProfileTab.MyPosts,
        ProfileTab.MyGarage,
      )
    } else {
      listOf(
        ProfileTab.MyPosts,
        ProfileTab.MyGarage,
      )
    }

  private val isOwnProfile: Boolean
    get() = userId == UserSession.instance.uid

  /**
   * Holds copies of tabs and userId taken when setupTabs runs, so later changes to the fragment's
   * fields do not reach an adapter that already exists.
   */
  private inner class ProfileViewPagerAdapter(
    manager: FragmentManager,
    private val tabs: List<ProfileTab>,
    private val userId: Int,
  )
    : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private fun analyticsEventName(profileTab: ProfileTab): AnalyticsEventName =
      when(profileTab) {
        ProfileTab.Dashboard -> AnalyticsEventName.ScreenDashboard
        ProfileTab.MyGarage -> AnalyticsEventName.ScreenMyGarage
        ProfileTab.SavedRides -> AnalyticsEventName.ScreenSavedRides
        ProfileTab.MyPosts -> AnalyticsEventName.ScreenFeedUserPosts
      }

    private fun fragment(profileTab: ProfileTab): Fragment =
      when (profileTab) {
        ProfileTab.Dashboard -> RideStatisticsFragment.newInstance(userId = userId)
        ProfileTab.MyGarage -> GarageFragment.newInstance(userId = userId, pageSource = screenEvent)
        ProfileTab.SavedRides -> {
          // onRequestReloadData captures this same list, so a change made from the options dialog
          // reloads the list that opened it.
          val fragment = SavedRidesListFragment()
          val onRequestReloadData: () -> Unit = {
            fragment.requestReload()
          }
          fragment.apply {
            setTapOptionsMenu { ride ->
              val newFragment =
                SavedRidesItemOptionsDialog.create(
                    ride = ride,
                    pageSource = screenEvent,
                    callback = onRequestReloadData,
                )
              // childFragmentManager here is the outer ProfileFragment's, because this is an inner
              // class.
              newFragment.show(childFragmentManager, "ride_options_fragment")
            }
            setTapCell { ride ->
              PortraitFullScreenActivity.createIntent(
                requireContext(),
                DisplayFragment.SavedRideDetail(ride.guid)
              )
            }
          }
        }
        ProfileTab.MyPosts -> {
          // Loads this user's own posts in pages of 20 with no fixed end.
          val feedProvider = ExploreFeedProvider(
            feed = FeedSource.UserPosts(userId),
            paginatedBy = Paging.Endless(pageSize = 20),
          )
          val cardConfig = FeedAdapter.CardConfig(
            storyCardStyle = FeedAdapter.StoryCardStyle.Image,
            userCardStyle = FeedAdapter.UserCardStyle.Follow,
            hideUserCell = true,
            itemClicked = null,
          )
          RefreshableFeedFragment.newInstance(feedProvider, cardConfig)
        }
      }

    private fun tabTitle(profileTab: ProfileTab): String =
      when (profileTab) {
        ProfileTab.Dashboard -> getString(R.string.dashboard)
        ProfileTab.MyGarage -> getString(R.string.my_garage)
        ProfileTab.SavedRides -> getString(R.string.saved_rides)
        ProfileTab.MyPosts -> getString(R.string.user_posts)
      }

    override fun getCount(): Int = tabs.size

    /**
     * FragmentPagerAdapter calls getItem only when the page's fragment is not already in the
     * manager. The screen event therefore fires when a tab is first created, not on every swipe
     * back to it.
     */
    override fun getItem(position: Int): Fragment {
      val profileTab = tabs[position]
      // Track the tab's screen when its fragment is created.
      val eventLogger = EventLogger()
      eventLogger.track(
          analyticsEventName(profileTab),
      )
      return fragment(profileTab)
    }

    override fun getPageTitle(position: Int): CharSequence =
      tabTitle(tabs[position])

  }

  /**
   * Scrollable mode fits the four own-profile tabs, and fixed mode spreads the two tabs of another
   * user. The adapter is set after the link is made. TabLayout learns of it through the
   * adapter-change listener that setupWithViewPager registers.
   */
  private fun setupTabs() {
    binding.tabLayout.tabMode = if (isOwnProfile) {
      TabLayout.MODE_SCROLLABLE
    } else {
      TabLayout.MODE_FIXED
    }
    val fragmentManager = childFragmentManager
    val adapter = ProfileViewPagerAdapter(
      manager = fragmentManager,
      tabs = tabs,
      userId = userId
    )
    binding.tabLayout.setupWithViewPager(
      binding.viewPager,
      false,
    )
    binding.viewPager.adapter = adapter
  }

  /**
   * continueWith with no executor runs on the main thread, so applyUserResult can update views
   * directly.
   */
  private fun loadUserById(id: Int, loadTabs: Boolean): Task<Unit>  =
    AuthRepository().fetchUser(id = id)
      .continueWith {
        applyUserResult(it, loadTabs)
      }

  private fun loadUserByName(name: String, loadTabs: Boolean): Task<Unit>  =
    AuthRepository().fetchUserByName(name = name)
      .continueWith {
        applyUserResult(it, loadTabs)
      }

  private fun setupToolbar() {
    if (isOwnProfile) {
      // The menu is cleared before inflating because every successful fetch calls setupToolbar
      // again. Without the clear, each resume would add the items a second time.
      binding.toolbar.menu.clear()
      binding.toolbar.inflateMenu(R.menu.profile_menu)
      binding.toolbar.setOnMenuItemClickListener { menuItem ->
        if (menuItem.itemId == R.id.profile_menu_bookmarks) {
          ActionEvent(screenEvent.amplitude).track(AnalyticsEventName.TapShowBookmarks)
          PortraitFullScreenActivity.createIntent(
            requireContext(),
            DisplayFragment.Bookmarks,
          )
        } else if (menuItem.itemId == R.id.profile_menu_message) {
          ActionEvent(screenEvent.amplitude).track(AnalyticsEventName.TapShowMessages)
          PortraitFullScreenActivity.createIntent(
            requireContext(),
            DisplayFragment.Messages,
          )
        }
        // Every menu item, matched or not, is reported as handled.
        true
      }
    } else {
      binding.toolbar.setNavigationIcon(
        ResourcesCompat.getDrawable(
          resources,
          R.drawable.ic_close,
          activity?.theme
        )
      )
      binding.toolbar.setNavigationOnClickListener {
        requireActivity().onBackPressed()
      }
    }
  }

  /**
   * Both a failed task and a null result log ProfileFetchFailed with the current userId and show
   * the same toast. The exception is checked first because reading the result of a failed task
   * throws.
   */
  private fun applyUserResult(task: Task<UserDTO>, loadTabs: Boolean) {
    if (task.exception != null) {
      EventLogger().logEvent(
        AnalyticsEventName.ProfileFetchFailed,
        JSONObject().apply {
          put("id", userId)
        },
      )
      Toast.makeText(
        requireContext(),
        getString(R.string.profile_user_fetch_error),
        Toast.LENGTH_SHORT
      ).show()
      return
    }

    val user = task.result
    if (user != null) {
      EventLogger().logEvent(
        AnalyticsEventName.ProfileFetchSuccess,
        JSONObject().apply {
          put("id", user.id)
          put("own_profile", user.isCurrentUser())
        },
      )
      // Set the title on both the activity's action bar and the toolbar.
      (activity as AppCompatActivity).supportActionBar?.let {
        it.title = user.name
      }
      binding.toolbar.title = user.name

      // After a load by id, the name is now non-empty, so every later resume fetches this profile
      // by name instead.
      userId = user.id
      userName = user.name
      binding.userDetails.user = user
      // Runs after userId is updated because isOwnProfile reads it. A profile opened by name is
      // only known to be the user's own at this point.
      setupToolbar()
      // The tabs are built once per view, since rebuilding them would replace the pager adapter
      // and its pages on every resume.
      if (loadTabs) {
        setupTabs()
      }
      return
    }
    EventLogger().logEvent(
      AnalyticsEventName.ProfileFetchFailed,
      JSONObject().apply {
        put("id", userId)
      },
    )
    Toast.makeText(
      requireContext(),
      getString(R.string.profile_user_fetch_error),
      Toast.LENGTH_SHORT
    ).show()
  }

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): CoordinatorLayout {
    // Inflate the layout for this fragment
    _binding = FragmentUserprofileBinding.inflate(inflater, container, false)

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onPause() {
    super.onPause()
    // Releases the portrait lock for whatever screen follows.
    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
  }

  override fun onResume() {
    super.onResume()
    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    // Opened for messages: immediately navigate to Messages.
    if (openMessages) {
      // The flag is cleared first, so returning to this fragment runs the normal tracking and
      // fetch.
      openMessages = false
      PortraitFullScreenActivity.createIntent(
        requireContext(),
        DisplayFragment.Messages,
      )
      return
    }

    ScreenTracker()
      .logEvent(
        screenEvent,
        JSONObject().apply {
          put("own_profile", isOwnProfile)
          put("user_id", userId)
          put("user_name", userName)
        },
      )

    // No bound user means this view has not loaded yet, so the tabs are still needed. On the first
    // resume the tabs are built. Coming back from Messages or another screen refreshes the header
    // and toolbar but keeps the pages.
    var loadTabs = false
    if (binding.userDetails.user == null) {
      loadTabs = true
    }
    val userName = userName
    if (userName.isEmpty()) {
      loadUserById(userId, loadTabs)
    } else {
      loadUserByName(userName, loadTabs)
    }
  }
}
