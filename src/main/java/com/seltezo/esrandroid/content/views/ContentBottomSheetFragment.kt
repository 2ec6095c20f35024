/*
 * Shows one feed item in a bottom sheet: title, category, distance, header image, action buttons,
 * trip and event details, description, author and address, each shown or hidden by whether the
 * item supplies that data. setStory stores the item, and the item is drawn either at once, if the
 * view already exists, or later from onViewCreated. Toggling expansion, bookmarking and following,
 * and reverse geocoding the address, all finish in Task continuations. Each continuation checks
 * _binding first, because the view may be destroyed before the task completes. The following,
 * expanded and bookmarked fields hold the last state written to the buttons.
 */
package com.seltezo.esrandroid.content.views

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.analytics.track
import app.databinding.BottomSheetContentBinding
import app.future.Seconds
import app.future.getDistanceAbbr
import app.maps.reverseGeocodeMappable
import app.util.createMapIntent
import app.util.distanceFromCurrentLocationInMeters
import app.util.loadAvatarWithBorder
import app.util.loadStoryImage
import app.util.loadStoryResource
import app.util.toKmOrMiles
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.bookmarks.ExpandedRouteManager
import com.seltezo.esrandroid.content.actions.Bookmarkable
import com.seltezo.esrandroid.content.actions.Followable
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.actions.Sharable
import com.seltezo.esrandroid.content.actions.Viewable
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.core.views.FixedBottomSheetDialogFragment
import feed.getDisplayName
import com.google.android.gms.tasks.Task
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import org.json.JSONObject

class ContentBottomSheetFragment : FixedBottomSheetDialogFragment() {
  private var _binding: BottomSheetContentBinding? = null
  /**
   * Non-null accessor valid only between onCreateView and onDestroyView; reading it outside that
   * window throws.
   */
  private val binding: BottomSheetContentBinding get() = _binding!!

  private var story: FeedItemViewModel? = null
  private var following: Boolean = false
  private var expanded: Boolean = false
  private var bookmarked: Boolean = false
  private val screen = AnalyticsEventName.BottomDialogContent

  /**
   * Binds every part of the layout from the given item and wires its click listeners; it may run
   * more than once, and each run resets visibility and listeners for the new item.
   */
  private fun populate(story: FeedItemViewModel) {
    val id = JSONObject()
    id.put("id", story.id)
    id.put("ctype", story.contentType.apiName)
    ScreenTracker().track(screen)
    with(binding) {
      title.text = story.title
      // The first marker's localized type wins; with no mappable or no markers it falls back to
      // the content type's display name.
      val category = story.mappable?.getMarkers()?.firstOrNull()?.type?.localized(requireContext()) ?: story.contentType.getDisplayName(requireContext())
      this.category.text = category
      val location = story.mappable?.position
      val distance = location?.distanceFromCurrentLocationInMeters()
      val visibleDistance = story.mappable?.position?.distanceFromCurrentLocationInMeters()
      distanceAway.visibility = if (visibleDistance == null) View.GONE else View.VISIBLE
      // The text is only set when a distance exists; otherwise the view was hidden just above.
      distance?.let { m ->
        val converted = m.toKmOrMiles(1)

        distanceAway.text = getString(
          R.string.distance_away,
          "$converted ${getDistanceAbbr()}"
        )
      }

      val image = story.image
      if (!image.isNullOrBlank()) {
        headerImage.loadStoryImage(image)
      } else {
        // Items without an image still get a bundled placeholder header.
        headerImage.loadStoryResource(R.drawable.girls1droid)
      }

      shareButton.visibility = if (story.shareable != null) View.VISIBLE else View.GONE
      story.shareable?.let { sharable ->
        shareButton.setOnClickListener { onShareClicked(sharable) }
      }
      val path = story.mappable?.getPath() ?: listOf()
      val hasPath = path.isNotEmpty()
      expandSwitch.visibility = if (hasPath) View.VISIBLE else View.GONE
      if (hasPath) {
        // Cannot return here in practice, because a non-empty path implies mappable is non-null,
        // but it narrows the type for the listener.
        val mappable = story.mappable ?: return
        updateExpandSwitch(mappable.isExpanded())
        expandSwitch.setOnClickListener { onExpandRouteClicked(mappable, story) }
      }

      bookmarkButton.visibility = if (story.bookmarkable != null) View.VISIBLE else View.GONE
      story.bookmarkable?.let { bookmarkable ->
        updateBookmarkButton(bookmarkable.isBookmarked)
        bookmarkButton.setOnClickListener { onBookmarkClicked(bookmarkable, story) }
      }

      val distanceMeters = story.mappable?.getDescriptor2()?.distance
      val duration = story.mappable?.getDescriptor2()?.duration
      // Trip details need both distance and duration; with either missing the whole block is
      // hidden and the address section below is used instead.
      val hasTripDetails = distanceMeters != null && duration != null
      tripDetails.visibility = if (hasTripDetails) View.VISIBLE else View.GONE
      if (hasTripDetails) {
        distanceMeters?.let { distance ->
          val converted = distance.toLong().toKmOrMiles(1)
          // The value is formatted to one decimal place, so 12.34 with abbreviation "km" is shown
          // as "12.3 km".
          tripDetails.rootView.findViewById<TextView>(R.id.distance_value).text = String.format("%.1f %s", converted, getDistanceAbbr())
        }
        if (duration != null) {
          tripDetails.rootView.findViewById<TextView>(R.id.duration_value).text = Seconds(duration.toLong()).toShortClock()
        }
      }
      val attendable = story.attendable
      eventDetails.visibility = if (story.attendable == null) View.GONE else View.VISIBLE
      // Only assigned when present, so a reused sheet keeps the previous event data but hides it
      // via visibility.
      attendable?.let { eventData.attendable = it }
      readMoreButton.visibility = if (story.viewable != null) View.VISIBLE else View.GONE
      story.viewable?.let { viewable ->
        readMoreButton.setOnClickListener { onReadMoreClicked(viewable) }
      }
      externalMapButton.visibility = if (story.mappable?.openableMap != null) View.VISIBLE else View.GONE
      story.mappable?.openableMap?.let { openableMap ->
        externalMapButton.setOnClickListener { onExternalMapClicked(openableMap) }
      }

      // Only a null subtitle hides the description; an empty string still shows the label with an
      // empty value.
      listOf(descriptionLabel, descriptionValue).forEach { it.visibility = if (story.subtitle == null) View.GONE else View.VISIBLE }
      story.subtitle?.let {
        descriptionValue.text = it
      }

      listOf(avatar, authorName, followButton).forEach { it.visibility = if (story.author == null) View.GONE else View.VISIBLE }

      story.author?.let {
        avatar.loadAvatarWithBorder(it.avatar)
        authorName.text = it.username
        // Overrides the visibility set for the author views when the item cannot be followed.
        followButton.visibility = if (story.followable == null) View.GONE else View.VISIBLE
        story.followable?.let { followable ->
          updateFollowButton(followable.isFollowing())
          followButton.setOnClickListener { onFollowClicked(followable) }
        }
      }

      // Routes with trip details never show an address, and no reverse geocode is started for
      // them.
      if (hasTripDetails) {
        addressLabel.visibility = View.GONE
        addressValue.visibility = View.GONE
      } else {
        val addressUiViews = listOf(addressLabel, addressValue)
        addressUiViews.forEach { it.visibility = if (story.mappable == null) View.GONE else View.VISIBLE }
        story.mappable?.let { mappable ->
          mappable.reverseGeocodeMappable(requireContext()).continueWith {
            onAddressLoaded(it)
          }
        }
      }
    }
  }

  private fun onExpandRouteClicked(mappable: Mappable, story: FeedItemViewModel) {
    mappable.toggleExpandedRoute(
      requireContext(), ExpandedRouteManager.ExpandedRouteData.Content(story), screen
    ).continueWith {
      // The sheet may have been dismissed while the toggle ran; touching binding then would throw.
      if (_binding == null) return@continueWith
      // A failed toggle resets the switch to unchecked rather than keeping the user's tap.
      if (it.exception != null) updateExpandSwitch(false)
      else updateExpandSwitch(it.result)
    }
  }

  private fun onBookmarkClicked(bookmark: Bookmarkable, story: FeedItemViewModel) {
    bookmark.toggleBookmark(requireContext(), story, screen).continueWith {
      // On failure the button keeps its previous label and icon.
      if (it.exception != null || _binding == null) return@continueWith
      updateBookmarkButton(bookmark.isBookmarked)
    }
  }

  private fun onReadMoreClicked(viewable: Viewable) {
    viewable.open(requireContext(), screen)
    // Opening the item leaves the sheet, so it is dismissed right after.
    dismiss()
  }

  private fun onExternalMapClicked(map: Mappable.OpenableMap) {
    ActionEvent(screen.amplitude).track(AnalyticsEventName.ActionTapExternalMap)
    startActivity(requireContext().createMapIntent(map))
  }

  private fun onFollowClicked(followable: Followable) {
    followable.toggleFollow(screen).continueWith {
      if (it.exception != null || _binding == null) return@continueWith
      updateFollowButton(followable.isFollowing())
    }
  }

  /**
   * Fills the address from the reverse geocode result, or hides both address views if geocoding
   * failed.
   */
  private fun onAddressLoaded(task: Task<String?>) {
    if (_binding == null) return
    task.exception?.let {
      binding.addressValue.visibility = View.GONE
      binding.addressLabel.visibility = View.GONE
      return
    }
    // A successful task may still yield null, which leaves the value empty while the label stays
    // visible.
    binding.addressValue.text = task.result
  }

  private fun onShareClicked(share: Sharable) {
    share.share(requireContext(), screen)
    dismiss()
  }

  private fun onCloseClicked() {
    ActionEvent(screen.amplitude).track(AnalyticsEventName.TapCloseButton)
    onClosed?.invoke()
    dismiss()
  }

  /**
   * Records the state even when nothing is drawn; views change only if a story with a bookmarkable
   * is present.
   */
  private fun updateBookmarkButton(bookmarked: Boolean) {
    this.bookmarked = bookmarked
    story?.let { story ->
      story.bookmarkable ?: return
      binding.bookmarkButton.text = getString(if (bookmarked) R.string.verb_action_remove_bookmark else R.string.verb_action_add_bookmark)
      // The activity theme lets theme attributes in the drawable resolve; it is null if the
      // fragment is detached.
      binding.bookmarkButton.icon = ResourcesCompat.getDrawable(resources, if (bookmarked) R.drawable.ic_baseline_bookmark_24 else R.drawable.ic_outline_bookmark_border_24, activity?.theme)
    }
  }

  private fun updateExpandSwitch(expanded: Boolean) {
    this.expanded = expanded
    binding.expandSwitch.isChecked = expanded
    binding.expandSwitch.text = getString(if (expanded) R.string.hide_on_map else R.string.show_on_map)
  }

  private fun updateFollowButton(following: Boolean) {
    binding.followButton.text = getString(if (following) R.string.profile_following_tab else R.string.profile_follow_button)
    this.following = following
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    // The binding is stored before returning the root, so onViewCreated can use binding
    // immediately.
    return BottomSheetContentBinding.inflate(inflater, container, false).also {
      // Keep the content behind the sheet undimmed
      dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
      _binding = it
    }.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Clearing the reference lets pending task callbacks detect the destroyed view and skip UI
    // updates.
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.closeButton.setOnClickListener { onCloseClicked() }
    // Covers a story set before the view existed, when setStory stored it without populating.
    story?.let {
      populate(story = it)
    }
  }

  /**
   * Accepts the item to show; it can be called before or after the view is created.
   */
  fun setStory(story: FeedItemViewModel?) {
    // A null story is ignored and the previously shown item is kept.
    if (story == null) return

    this.story = story

    // Without a view, population waits for onViewCreated.
    if (_binding == null) return

    populate(story = story)
  }
}
