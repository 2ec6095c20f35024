package com.seltezo.esrandroid.content.component

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import app.analytics.AnalyticsEventName
import app.databinding.StoryActionsBarBinding
import app.feed.FeedItemAdapter
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.actions.Bookmarkable
import com.seltezo.esrandroid.content.actions.Deletable
import com.seltezo.esrandroid.content.actions.Likeable
import com.seltezo.esrandroid.content.actions.Replyable
import com.google.android.material.color.MaterialColors

/**
 * An action bar for dedicated story detail views.
 * Presents the story's available actions, each bound to one of five icon views
 */
class DetailStoryActionBar : FrameLayout {
	/**
	 * Parent hooks, invoked from async completion listeners only after a delete or like succeeds.
	 */
	interface Callback {
		/** Called after story has been deleted */
		fun onDeleted()

		/** Called after story favorite status has changed */
		fun onLikeToggled(isLiked: Boolean)
	}
	private lateinit var binding: StoryActionsBarBinding

	/**
	 * Setting a story updates the action bar's action set and button appearance
	 */
	var story: FeedItemAdapter? = null
		set(newStory) {
			// A null story is ignored and the previous story and icon bindings stay in place.
			newStory?.also { story ->
				// Hydrate Actions Bar Contents
				field = story

				// Resolve the action set for this component, skipping absent actions
				val presentedActions = listOf(
					story.deletable,
					story.likeable,
					story.replyable,
					story.bookmarkable
				).filterNotNull()

				// Hide all action icons then show the ones currently in use.
				// This presents fewer items than there are icon views
				val icons = listOf(binding.firstAction, binding.secondAction, binding.thirdAction, binding.fourthAction, binding.fifthAction)
							.onEach { icon -> icon.visibility = View.GONE }
							.subList(0, presentedActions.size)
							.onEach { icon -> icon.visibility = View.VISIBLE }

				// Iterate through the action set and bind each
				// to its corresponding icon view
				presentedActions.onEachIndexed { idx, action ->
					when (action) {
						is Deletable -> {
							// Icon position follows the list order above, so the delete icon, when
							// present, is always first. At most four actions are collected, so
							// subList never runs past the five icons. setOnClickListener replaces
							// any earlier listener, so setting a new story does not stack
							// handlers.
							bindDeletable(action, icons[idx])
						} is Likeable -> {
							attachLikeListener(action, icons[idx])
							bindLikeable(action, icons[idx])
						} is Replyable -> {
							// For example, a title "Sunday ride" produces the reply context "re:
							// Sunday ride".
							val replyContext = "re: ${story.title}"
							// Replyable's icon is static, nothing to update here.
							bindReplyable(action, replyContext, icons[idx])
						} is Bookmarkable -> {
							attachBookmarkListener(action, icons[idx])
							bindBookmarkable(action, icons[idx])
						}
					}
				}
			}
		}

	/**
	 * Communication surface with the parent
	 */
	var callback: Callback? = null

	constructor(context: Context) : super(context) { initBinding(context, null) }
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initBinding(context, attrs) }
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initBinding(context, attrs) }


	// region || Action Bar Action Resolution
	private fun getIconColor(active: Boolean) : Int {
		// Falls back to black when the theme does not resolve the attribute.
		return MaterialColors.getColor(
			context,
			if (active) R.attr.colorPrimary else R.attr.colorPrimaryInactive,
			Color.BLACK
		)
	}

	private fun initBinding(context: Context, attrs: AttributeSet?) {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		// With attachToRoot true, the inflated layout becomes a child of this FrameLayout.
		binding = StoryActionsBarBinding.inflate(inflater, this, true)
	}

	private fun bindBookmarkable(bookmarkable: Bookmarkable, icon: IconValuePair) {
		icon.iconValue = IconValuePair.IconValue(
			iconId = bookmarkable.iconRes!!,
			iconColor = getIconColor(bookmarkable.isBookmarked),
			count = null
		)
	}

	/**
	 * The handler does nothing when no story is set. The tint is rebound when the task completes,
	 * with no check for failure, so it shows whatever isBookmarked reads at that point.
	 */
	private fun attachBookmarkListener(bookmarkable: Bookmarkable, icon: IconValuePair) = icon.setOnClickListener {
		story?.also { item ->
			bookmarkable.toggleBookmark(context, item.feedItem, AnalyticsEventName.ScreenDetailStory).addOnCompleteListener {
				// Trigger tint recalculation
				bindBookmarkable(bookmarkable, icon)
			}
		}
	}

	private fun bindDeletable(deletable: Deletable, icon: IconValuePair) {
		icon.iconValue = IconValuePair.IconValue(
			iconId = deletable.deleteIcon!!,
			iconColor = getIconColor(false),
			count = null
		)
		icon.setOnClickListener {
			showDeleteDialog()
		}
	}

	private fun bindLikeable(likeable: Likeable, icon: IconValuePair) {
		icon.iconValue = IconValuePair.IconValue(
			iconId = likeable.likeIcon,
			iconColor = getIconColor(likeable.isLiked),
			count = likeable.likeCount
		)
	}
	/**
	 * On failure the parent is not notified and the icon keeps its previous tint and label.
	 */
	private fun attachLikeListener(likeable: Likeable, icon: IconValuePair) = icon.setOnClickListener {
		likeable.onActivated(AnalyticsEventName.ScreenDetailStory).addOnCompleteListener {
			if (it.exception != null) return@addOnCompleteListener

			// Report the post-toggle state value to the parent, then refresh the icon
			callback?.onLikeToggled(likeable.isLiked)
			bindLikeable(likeable, icon)
		}
	}

	private fun bindReplyable(replyable: Replyable, replyText: String, icon: IconValuePair) {
		icon.iconValue = IconValuePair.IconValue(
			iconId = replyable.icon!!,
			iconColor = getIconColor(false),
			count = null
		)
		icon.setOnClickListener {
			replyable.reply(context, replyText, AnalyticsEventName.ScreenDetailStory)
		}
	}

	private fun ignoreDialogClick(di: DialogInterface, i: Int) { /* noop */ }

	/**
	 * Display a Confirm/Cancel Dialog to the user to confirm whether to delete one of their stories
	 */
	private fun showDeleteDialog() {
		// Without a story or a content type, no dialog is shown. The content type is captured now,
		// while the story is read again when Yes is pressed.
		val entity = story
		val contentType = entity?.contentType ?: return

		// Three outcomes: an exception or a false result shows an error toast, and only a true
		// result notifies the parent.
		AlertDialog.Builder(context)
			.setTitle(R.string.delete_story_title)
			.setMessage(R.string.delete_story_message)
			.setPositiveButton(R.string.common_yes) { _, _ ->
				story?.also { content ->
					content.deletable?.delete(AnalyticsEventName.ScreenDetailStory, contentType)?.addOnCompleteListener { deletedTask ->
						if (deletedTask.exception != null) {
							Toast.makeText(context, R.string.notifications_screen_error_message, Toast.LENGTH_LONG).show()
							return@addOnCompleteListener
						}
						else if (deletedTask.result) {
							// Notify the parent that the story was deleted
							callback?.onDeleted()
						}
						else Toast.makeText(context, R.string.notifications_screen_error_message, Toast.LENGTH_LONG).show()
					}
				}
			}.setNegativeButton(R.string.common_no, ::ignoreDialogClick)
			.show()
	}
	// endregion
}
