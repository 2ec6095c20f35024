/*
 * Renders a story detail screen as one vertical list built from concatenated adapters. The list
 * holds a header and body, plus a comment composer and a paged comment feed when the story is
 * commentable. Assigning `story` builds the list, and it builds nothing unless `fragmentManager`
 * was set first. Loaded comment pages are appended to the shared `items` list, and newly posted
 * comments are inserted at its front. An image gallery overlay swaps visibility with the list and
 * action bar.
 */
package com.seltezo.esrandroid.content.component

import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.content.ContentElement
import app.databinding.StoryDetailBinding
import app.future.ExploreFeedScrollListener
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.FeedObserver
import com.seltezo.esrandroid.content.adapter.CommentAdapter
import com.seltezo.esrandroid.content.adapter.DetailStoryBodyAdapter
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import com.seltezo.esrandroid.content.adapter.StoryAdapter
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.core.views.HubActivity
import feed.FeedSource
import feed.Paging
import app.feed.FeedItemAdapter
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import ui.ImagePagerAdapter
import app.recycler.SpacingItemDecoration

class DetailStoryViewport : FrameLayout {

    private lateinit var binding: StoryDetailBinding
    /**
     * Must be assigned before `story`, or the story setter stores the story but builds no list.
     */
    var fragmentManager: FragmentManager? = null

    /**
     * Backing list shared with `commentsAdapter`: loaded pages are appended here, and a
     * successfully posted comment is inserted at index 0.
     */
    private val items = ArrayList<FeedItemViewModel>()
    var story: FeedItemAdapter? = null
        set(newStory) {
            field = newStory

            // Either null leaves the view empty, although the new story is still stored in the
            // field.
            val fm = fragmentManager ?: return
            val story = newStory ?: return

            val storyPageLayoutManager = LinearLayoutManager(context)

            binding.content.layoutManager = storyPageLayoutManager
            binding.content.addItemDecoration(
                SpacingItemDecoration(0, 16)
            )

            headerAdapter = StoryAdapter(story, fm, galleryTouchCallback)
            bodyAdapter = DetailStoryBodyAdapter(story.contentElements, onGalleryOpen)

            val feedSource = FeedSource.Comments(story.id)
            // Comments exist only when `commentable` is non-null. In that case the composer,
            // provider and comments adapter below are initialised.
            val commentEnabled = story.commentable != null
            concatAdapter = if (commentEnabled) {
                postCommentAdapter = CommentAdapter(commentSubmitter)
                commentProvider = ExploreFeedProvider(feedSource, Paging.Endless(20))
                commentProvider.addObserver(commentCallback)
                val cardConfig =
                    FeedAdapter.CardConfig(
                        FeedAdapter.StoryCardStyle.Image,
                        FeedAdapter.UserCardStyle.Follow,
                        false,
                        null
                    )
                commentsAdapter = FeedAdapter(
                    feedSource,
                    items,
                    cardConfig,
                    false
                )

                // Adapter order fixes row order: header, body, comment composer, then comments.
                ConcatAdapter(headerAdapter, bodyAdapter, postCommentAdapter, commentsAdapter)
            } else {
                ConcatAdapter(headerAdapter, bodyAdapter)
            }

            binding.content.adapter = concatAdapter
            binding.storyActionBar.callback = actionBarCallback
            binding.storyActionBar.story = story

            // The comment provider only exists when the story can be commented on
            if (commentEnabled) {
                binding.content.addOnScrollListener(
                    ExploreFeedScrollListener(commentProvider, 10)
                )
            }
        }

    private var galleryVisible = false

    private lateinit var headerAdapter: StoryAdapter
    private lateinit var bodyAdapter: DetailStoryBodyAdapter
    private lateinit var postCommentAdapter: CommentAdapter
    private lateinit var commentsAdapter: FeedAdapter
    private lateinit var concatAdapter: ConcatAdapter
    /**
     * The comment-related lateinit fields are only initialised for commentable stories. Touching
     * them otherwise throws `UninitializedPropertyAccessException`.
     */
    private lateinit var commentProvider: ExploreFeedProvider

    // Callbacks

    private val commentCallback = object: FeedObserver {
        override fun onItemsLoaded(pagination: ExploreFeedProvider.Pagination, items: ArrayList<FeedItemViewModel>) {
            this@DetailStoryViewport.items.addAll(items)
            // A full data-set refresh is used because a whole page is appended at once.
            commentsAdapter.notifyDataSetChanged()
        }
        // Empty and error results leave the list unchanged.
        override fun onEmpty() {}
        override fun onError(e: Exception) {}
    }

    private val actionBarCallback = object : DetailStoryActionBar.Callback {
        // After deleting, the hub opens on the Messages tab for a message and on the GoRide tab
        // for anything else.
        override fun onDeleted() {
            if (story?.contentType == ContentType.Message) {
                context.startActivity(HubActivity.intentFor(context, HubActivity.Tab.Messages, true))
            } else {
                context.startActivity(HubActivity.intentFor(context, HubActivity.Tab.GoRide, true))
            }
        }

        override fun onLikeToggled(isLiked: Boolean) {
        }
    }

    /**
     * Closing hides the overlay and detaches the pager adapter.
     */
    private val onGalleryClose = {
        setGalleryVisible(false)
        binding.gallery.adapter = null
    }
    private val onGalleryOpen: () -> Unit = {
        if (this.getImageCollection().isNotEmpty()) {
            sendAnalytics(AnalyticsEventName.TapImageGallery)
            setGalleryVisible(true)
            binding.gallery.adapter = ImagePagerAdapter(context, getImageCollection(), onGalleryClose)
        }
    }

    /**
     * Returns a task resolving to true only when the post succeeds. A missing story or commentable
     * yields an immediately completed false task.
     */
    private val commentSubmitter: (String) -> Task<Boolean> = { commentText ->
        val posted = this.story?.commentable?.postComment(commentText, AnalyticsEventName.ScreenDetailStory)?.continueWithTask {
            if (it.exception == null) {
                // The new comment goes to the top, so the insert notification uses index 0 to
                // match.
                items.add(0, it.getResult())
                commentsAdapter.notifyItemInserted(0)
                Tasks.forResult(true)
            } else {
                Tasks.forResult(false)
            }
        }
        posted ?: Tasks.forResult(false)
    }

    /**
     * Forwards the header gallery's request so the list does not steal horizontal swipes while
     * images are being paged.
     */
    private val galleryTouchCallback: (isDisallowedIntercept: Boolean) -> Unit = { isDisallowedIntercept ->
        binding.content.requestDisallowInterceptTouchEvent(isDisallowedIntercept)
    }

    constructor(context: android.content.Context): super(context) {
        inflateBinding(context, null)
    }

    constructor(context: android.content.Context, attrs: AttributeSet?): super(context, attrs) {
        inflateBinding(context, attrs)
    }

    constructor(context: android.content.Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflateBinding(context, attrs)
    }

    private fun getImageCollection(): List<ContentElement.UrlElement> {
        // Keeps only URL elements, in their original order; an absent story or element list gives
        // an empty list.
        return story?.contentElements?.mapNotNull { it as? ContentElement.UrlElement } ?: emptyList()
    }

    private fun inflateBinding(context: android.content.Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as android.view.LayoutInflater
        binding = StoryDetailBinding.inflate(inflater, this, true)
    }

    private fun sendAnalytics(event: AnalyticsEventName) {
        story?.let {
            val properties = JSONObject()
            properties.put("resource_id", it.id)
            // The event carries the story id as `resource_id` and is tracked under the
            // detail-story screen name; nothing is sent when no story is set.
            ActionEvent(AnalyticsEventName.ScreenDetailStory.amplitude).track(event, properties)
        }
    }

    private fun setGalleryVisible(visible: Boolean) {
        // Gallery and list are mutually exclusive: showing one hides the other, along with the
        // action bar.
        binding.gallery.visibility = if (visible) View.VISIBLE else View.GONE
        binding.content.visibility = if (visible) View.GONE else View.VISIBLE
        binding.storyActionBar.visibility = if (visible) View.GONE else View.VISIBLE
        galleryVisible = visible
    }

}
