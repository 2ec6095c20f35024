/*
 * Builds a bottom-sheet menu of actions for one feed item and wires each visible cell to the
 * matching capability object (like, bookmark, follow, map, share, comment, message, view), plus an
 * always-present report cell. Both constructors pick an action list, store the analytics page
 * source and feed item, inflate the layout and then call bindActions, in that order, because the
 * cell setup reads the binding and those fields. bindActions goes through the action list and
 * hands each entry to one cell, showing it only when its capability is non-null. Most clicks
 * dismiss the sheet and start an asynchronous task, then call the action's optional onComplete
 * callback only if the task ended without an exception.
 */
package app.feed.sheet

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.analytics.AnalyticsEventName
import app.databinding.ActionSheetBinding
import app.future.getDistanceAbbr
import app.util.distanceFromCurrentLocationInMeters
import app.util.toKmOrMiles
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.bookmarks.ExpandedRouteManager
import com.seltezo.esrandroid.content.actions.Bookmarkable
import com.seltezo.esrandroid.content.actions.Commentable
import com.seltezo.esrandroid.content.actions.Followable
import com.seltezo.esrandroid.content.actions.Likeable
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.actions.Messageable
import com.seltezo.esrandroid.content.actions.Sharable
import com.seltezo.esrandroid.content.actions.Viewable
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.uicomponents.bottomsheetcell.BottomSheetCell
import com.google.android.material.bottomsheet.BottomSheetDialog
import feed.ContentAction
import app.feed.FeedItemAdapter

class FeedActionSheet : BottomSheetDialog {
  /**
   * Decides which cells bindActions configures; it is replaced entirely by a caller-supplied list,
   * never merged with the default list.
   */
  private var actionItems: List<ContentAction>
  private lateinit var binding: ActionSheetBinding
  /**
   * Passed to every capability call so each action is recorded against the screen that opened the
   * sheet.
   */
  private var pageSource: AnalyticsEventName
  /**
   * Nullable, and the bookmark and map clicks do nothing at all, not even dismiss, while it is
   * null.
   */
  private var feedItem: FeedItemViewModel?

  constructor(
    context: Context,
    feedable: FeedItemAdapter,
    pageSource: AnalyticsEventName,
    requestedItems: List<ContentAction>?
  ) : super(context) {
    // Default list holding all eight entries, each with an empty onComplete lambda where the type
    // takes one, so callbacks run but have no effect.
    actionItems =
      listOf(
        ContentAction.Unlike,
        ContentAction.AddToMap {},
        ContentAction.Like {},
        ContentAction.Bookmark {},
        ContentAction.Unfollow,
        ContentAction.Follow {},
        ContentAction.Unbookmark,
        ContentAction.Share
      )
    // A null request keeps the default list; an empty list leaves only the title, the report cell
    // and the hidden map cell configured.
    requestedItems?.let { actionItems = it }
    this.pageSource = pageSource
    feedItem = feedable.feedItem
    initBinding()
    // Leaves viewable and commentable at their null defaults, so the view and comment cells are
    // set to GONE whenever their entries are in the list.
    bindActions(
      mappable = feedable.mappable,
      likeable = feedable.likeable,
      bookmarkable = feedable.bookmarkable,
      followable = feedable.followable,
      messageable = feedable.messageable,
      sharable = feedable.sharable
    )
  }

  constructor(
    context: Context,
    feedItem: FeedItemViewModel,
    pageSource: AnalyticsEventName,
    requestedItems: List<ContentAction>?
  ) : super(context) {
    actionItems =
      listOf(
        ContentAction.Unlike,
        ContentAction.AddToMap {},
        ContentAction.Like {},
        ContentAction.Bookmark {},
        ContentAction.Unfollow,
        ContentAction.Follow {},
        ContentAction.Unbookmark,
        ContentAction.Share
      )
    requestedItems?.let { actionItems = it }
    this.pageSource = pageSource
    this.feedItem = feedItem
    initBinding()
    // Unlike the adapter constructor, this path also passes viewable and commentable, and reads
    // the share capability from the shareable property.
    bindActions(
      mappable = feedItem.mappable,
      likeable = feedItem.likeable,
      bookmarkable = feedItem.bookmarkable,
      followable = feedItem.followable,
      messageable = feedItem.messageable,
      sharable = feedItem.shareable,
      viewable = feedItem.viewable,
      commentable = feedItem.commentable
    )
  }

  private fun initBinding() {
    // The binding must exist before bindActions runs, since every cell setup writes into it.
    binding = ActionSheetBinding.inflate(LayoutInflater.from(context))
    setContentView(binding.root)
  }

  private fun setupLikeCell(
    likeable: Likeable,
    action: ContentAction.Like
  ) {
    val label = likeable.getActionLabel(context)
    val icon = likeable.likeIcon
    binding.likeCell.item = BottomSheetCell.BottomSheetItem(
      label,
      BottomSheetCell.ItemStyle.Default,
      icon
    )
    binding.likeCell.setOnClickListener {
      dismiss()
      // The cell reports the liked state by reading likeable.isLiked after the task finishes, not
      // from the task result as the bookmark and follow cells do.
      likeable.onActivated(pageSource).addOnCompleteListener {
        // A failed task skips onComplete silently; the sheet is already dismissed by then.
        if (it.exception != null) return@addOnCompleteListener
        action.onComplete?.invoke(likeable.isLiked)
      }
    }
  }

  private fun setupBookmarkCell(
    bookmarkable: Bookmarkable,
    action: ContentAction.Bookmark
  ) {
    val label = bookmarkable.getActionLabel(context)
    val icon = bookmarkable.iconRes
    binding.bookmarkCell.item = BottomSheetCell.BottomSheetItem(
      label,
      BottomSheetCell.ItemStyle.Default,
      icon
    )
    binding.bookmarkCell.setOnClickListener {
      // The bookmark toggle needs the feed item itself, so nothing happens on click when it is
      // null.
      feedItem?.let {
        dismiss()
        bookmarkable.toggleBookmark(context, it, pageSource).addOnCompleteListener {
          if (it.exception != null) return@addOnCompleteListener
          action.onComplete?.invoke(it.result)
        }
      }
    }
  }

  private fun setupFollowCell(
    followable: Followable,
    action: ContentAction.Follow
  ) {
    val label = followable.getLabel(context)
    val icon = followable.getIcon()
    binding.followCell.item = BottomSheetCell.BottomSheetItem(
      label,
      BottomSheetCell.ItemStyle.Default,
      icon
    )
    binding.followCell.setOnClickListener {
      dismiss()
      followable.toggleFollow(pageSource).addOnCompleteListener {
        if (it.exception != null) return@addOnCompleteListener
        action.onComplete?.invoke(it.result)
      }
    }
  }

  private fun setupMapCell(
    mappable: Mappable,
    action: ContentAction.AddToMap
  ) {
    val label = mappable.getToggleLabel(context)
    val icon = mappable.getTypeIconRes()
    binding.addToMapCell.item = BottomSheetCell.BottomSheetItem(
      label,
      BottomSheetCell.ItemStyle.Default,
      icon
    )
    binding.addToMapCell.setOnClickListener {
      // Unlike the other cells, dismiss waits for the map toggle to finish, and happens only on
      // success; on failure the sheet stays open.
      feedItem?.let { it ->
        mappable.toggleExpandedRoute(
          context,
          ExpandedRouteManager.ExpandedRouteData.Content(it),
          pageSource
        ).addOnCompleteListener { task ->
          if (task.exception != null) return@addOnCompleteListener
          action.onComplete?.invoke(task.result)
          dismiss()
        }
      }
    }
  }

  private fun bindActions(
    mappable: Mappable?,
    likeable: Likeable?,
    bookmarkable: Bookmarkable?,
    followable: Followable?,
    messageable: Messageable?,
    sharable: Sharable?,
    viewable: Viewable? = null,
    commentable: Commentable? = null
  ) {
    // Hidden up front so it stays hidden unless an AddToMap entry meets its conditions below.
    binding.addToMapCell.visibility = View.GONE
    val distance =
      mappable?.getMarkers()?.firstOrNull()?.latLng?.distanceFromCurrentLocationInMeters()
    // The distance is looked up again for the title's visibility.
    binding.titleView.visibility =
      if (mappable?.getMarkers()?.firstOrNull()?.latLng?.distanceFromCurrentLocationInMeters() == null) View.GONE else View.VISIBLE
    // The title text is set only for a known distance, built from the distance in the chosen unit
    // and its abbreviation, then placed into the localized format string.
    distance?.let {
      val formatString = context.getString(R.string.distance_from_you_format)
      val distanceString = "${it.toKmOrMiles(1)} ${getDistanceAbbr()}"
      binding.titleView.text = String.format(formatString, distanceString)
    }
    // Shown for every item regardless of the action list or capabilities.
    binding.reportCell.visibility = View.VISIBLE
    binding.reportCell.item = BottomSheetCell.BottomSheetItem(
      context.getString(R.string.common_flag),
      BottomSheetCell.ItemStyle.Default,
      R.drawable.ic_esr_route_end_point
    )
    // The sheet stays open while the confirmation dialog is up; choosing no closes only the
    // dialog.
    binding.reportCell.setOnClickListener {
      AlertDialog.Builder(context)
        .setMessage(R.string.flag_content_message)
        .setPositiveButton(R.string.common_yes) { _, _ ->
          ComposeActivity.start(
            context,
            "ExampleApp",
            "${context.getString(R.string.common_flag)}: " +
              "${feedItem?.id} (${feedItem?.title})"
          )
          // Runs after the compose screen is started, so the sheet closes only when the user
          // confirms.
          dismiss()
        }
        .setNegativeButton(R.string.common_no) { _, _ -> }
        .create()
        .show()
    }
    // Each entry type configures its own cell, so list order has no visible effect; a duplicate
    // entry just repeats the setup and replaces the click listener.
    actionItems.forEach { action ->
      when (action) {
        is ContentAction.Like -> {
          binding.likeCell.visibility = if (likeable == null) View.GONE else View.VISIBLE
          likeable?.let {
            setupLikeCell(it, action as ContentAction.Like)
          }
        }
        is ContentAction.Unlike -> {
          // The Unlike entry drives the share cell, so share shows up only when Unlike is in the
          // list.
          binding.shareCell.visibility = if (sharable == null) View.GONE else View.VISIBLE
          sharable?.let {
            val label = sharable.getActionLabel(context)
            val icon = sharable.icon
            binding.shareCell.item = BottomSheetCell.BottomSheetItem(
              label,
              BottomSheetCell.ItemStyle.Default,
              icon
            )
            binding.shareCell.setOnClickListener {
              sharable.share(context, pageSource)
              dismiss()
            }
          }
        }
        is ContentAction.Follow -> {
          binding.followCell.visibility = if (followable == null) View.GONE else View.VISIBLE
          followable?.let {
            setupFollowCell(it, action as ContentAction.Follow)
          }
        }
        is ContentAction.Unfollow -> {
          // The Unfollow entry drives the comment cell; its click opens the story without
          // dismissing the sheet.
          binding.commentCell.visibility = if (commentable == null) View.GONE else View.VISIBLE
          commentable?.let {
            val label = commentable.getActionLabel(context)
            val icon = commentable.iconRes
            binding.commentCell.item = BottomSheetCell.BottomSheetItem(
              label,
              BottomSheetCell.ItemStyle.Default,
              icon
            )
            binding.commentCell.setOnClickListener {
              commentable.openStory(context, pageSource)
            }
          }
        }
        is ContentAction.Bookmark -> {
          binding.bookmarkCell.visibility = if (bookmarkable == null) View.GONE else View.VISIBLE
          bookmarkable?.let {
            setupBookmarkCell(it, action as ContentAction.Bookmark)
          }
        }
        is ContentAction.Unbookmark -> {
          // The Unbookmark entry drives the message cell, which dismisses after starting compose.
          binding.messageCell.visibility = if (messageable == null) View.GONE else View.VISIBLE
          messageable?.let {
            val label = messageable.getLabel(context)
            val icon = messageable.icon
            binding.messageCell.item = BottomSheetCell.BottomSheetItem(
              label,
              BottomSheetCell.ItemStyle.Default,
              icon
            )
            binding.messageCell.setOnClickListener {
              messageable.compose(context, pageSource)
              dismiss()
            }
          }
        }
        is ContentAction.Share -> {
          // The Share entry drives the view cell, which is visible only when a viewable is
          // supplied, so only through the feed item constructor.
          binding.viewCell.visibility = if (viewable == null) View.GONE else View.VISIBLE
          viewable?.let {
            val label = it.getActionLabel(context)
            val icon = viewable.getIcon()
            binding.viewCell.item = BottomSheetCell.BottomSheetItem(
              label,
              BottomSheetCell.ItemStyle.Default,
              icon
            )
            binding.viewCell.setOnClickListener {
              viewable.open(context, pageSource)
              dismiss()
            }
          }
        }
        is ContentAction.AddToMap -> {
          // All three conditions are required: for example, with a mappable that has a path but a
          // null bookmarkable, the cell stays GONE.
          if (mappable != null && bookmarkable != null && mappable.hasPath()) {
            binding.addToMapCell.visibility = View.VISIBLE
            setupMapCell(
              mappable,
              action as ContentAction.AddToMap
            )
          } else {
            binding.addToMapCell.visibility = View.GONE
          }
        }
      }
    }
  }
}
