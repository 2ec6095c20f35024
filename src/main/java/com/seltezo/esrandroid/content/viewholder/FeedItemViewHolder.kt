/*
 * Binds a feed item into an image card with an author header, view, comment and like counters, a
 * publish date, and an image view specific to the content type. Each counter group is shown only
 * when the item offers the matching capability, and the view counter also depends on whether the
 * registry's endpoint is active. bind rebuilds the image cell on every call: it replaces the
 * cell's child with a freshly created view chosen by content type, wires that view's click, then
 * hands it the item. Options clicks are reported by adapter position to the callback given at
 * construction.
 */
package com.seltezo.esrandroid.content.viewholder

import app.analytics.AnalyticsEventName
import android.view.View
import app.context.AppRegistry
import app.databinding.FeedContentImageCardBinding
import app.util.formatCompactInt
import app.util.formatLocalized
import app.util.loadAvatarWithBorder
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity

/**
 * A [RecyclerView.ViewHolder] for displaying a [FeedItemViewModel].
 */
class FeedItemViewHolder (
    private val binding: FeedContentImageCardBinding,
    private val hideUserHeader: Boolean,
    private val source: AnalyticsEventName,
    private val optionsClickListener: (position: Int) -> Unit)
        : RecyclerView.ViewHolder(binding.root) {

    private var story: FeedItemViewModel? = null
    /**
     * When set, an image click passes the item here instead of opening it.
     */
    private var storyClickListener: ((FeedItemViewModel) -> Unit)? = null

    fun bind(newStory: FeedItemViewModel?) {
        if (newStory == null) return
        newStory.let {
            story = it

            binding.apply {
                // The header hides when the holder was built with hideUserHeader or when the item
                // has no author.
                feedcardAuthorHeader.visibility = if (hideUserHeader || it.author == null) View.GONE else View.VISIBLE
                feedcardViewGroup.visibility = if (AppRegistry.instance.isEndpointActive()) View.VISIBLE else View.GONE

                it.viewable?.apply {
                    feedcardViewCount.text = getViewCount().toString()
                }

                feedcardCommentGroup.visibility = if (it.commentable != null) View.VISIBLE else View.GONE
                it.commentable?.apply {
                    binding.feedcardCommentGroup.setOnClickListener {
                        // Tapping the comment group opens the item through its viewable part, as
                        // an image click does.
                        newStory.viewable?.open(root.context, source)
                    }
                    binding.feedcardCommentCount.text = commentCount.formatCompactInt()
                }

                feedcardLikeGroup.visibility = if (it.likeable == null) View.GONE else View.VISIBLE

                it.likeable?.apply {
                    this.let {
                        feedcardLikeIcon.setImageDrawable(root.context.getDrawable(it.likeIcon))
                        feedcardLikeCount.text = it.likeCount.toString()

                        feedcardLikeGroup.setOnClickListener {
                            // On success, the task's result becomes the displayed count, and the
                            // icon is read again from likeIcon.
                            onActivated(source).addOnSuccessListener {
                                binding.feedcardLikeCount.text = it.toString()
                                binding.feedcardLikeIcon.setImageDrawable(root.context.getDrawable(this.likeIcon))
                            }
                        }
                    }
                }

                it.author?.apply {
                    binding.feedcardAuthorArea.setOnClickListener {
                        // Opens the author's profile full screen, keyed by the author's id.
                        root.context.startActivity(PortraitFullScreenActivity.createIntent(root.context, DisplayFragment.Profile(id)))
                    }

                    binding.feedcardAuthorName.text = username
                    feedcardAvatar.loadAvatarWithBorder(avatar)
                }

                feedcardPublishdate.text = it.created.formatLocalized(root.context)
                val image = createImageView(it)
                // Old children are removed before the new image is added, so a recycled card holds
                // exactly one image view.
                feedcardImageCell.removeAllViews()
                feedcardImageCell.addView(image)
                feedcardOptionsButton.setOnClickListener {
                    // adapterPosition is read at click time, so the callback receives the holder's
                    // current position rather than the one at bind time.
                    optionsClickListener(adapterPosition)
                }
                image.setOnClickListener {
                    // A set story click listener replaces opening the story.
                    if (storyClickListener != null) {
                        storyClickListener!!.invoke(newStory)
                    } else {
                        newStory.viewable?.apply {
                            open(root.context, source)
                        }
                    }
                }

                // Each drawer does custom actions based on type.
                image.feedable = story
            }
        }
    }

    fun setStoryClickListener(listener: ((FeedItemViewModel) -> Unit)?) {
        storyClickListener = listener
    }

    /**
     * Creates the card image view matching the content type of the given item.
     */
    private fun createImageView(feedable: FeedItemViewModel) : DefaultExploreFeedCardImage {
        // Route, Event, Place and Bike each get their own view class; any other content type uses
        // the default one.
        return when (feedable.contentType) {
            ContentType.Route -> {
                RouteExploreFeedCardImage(binding.root.context)
            }
            ContentType.Event -> {
                EventExploreFeedCardImage(binding.root.context)
            }
            ContentType.Place -> {
                PlaceExploreFeedCardImage(binding.root.context)
            }
            ContentType.Bike -> {
                BikeExploreFeedCardImage(binding.root.context)
            }
            else -> {
                DefaultExploreFeedCardImage(binding.root.context)
            }
        }
    }
}
