/*
 * Binds a feed item into a list card: the title and bookmark icon for every item, and, for items
 * with a mappable part, a category label, distance text, reverse-geocoded location, bookmark and
 * open click handlers, and either the story image or a type icon. bind first resets the location,
 * category, distance, both click handlers and the images, so a recycled holder does not keep the
 * previous item's values when the new item lacks them. The story field records the item currently
 * bound, and asynchronous geocoding results check it before writing. updateBookmark draws the
 * bookmark icon both during bind and after a toggle task completes.
 */
package com.seltezo.esrandroid.content.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEventName
import app.databinding.FeedContentListCardBinding
import app.future.getDistanceAbbr
import app.maps.reverseGeocodeLocation
import app.util.distanceFromCurrentLocationInMeters
import app.util.loadStoryImage
import app.util.loadStoryResource
import app.util.toKmOrMiles
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.google.android.material.color.MaterialColors
import com.google.android.material.imageview.ShapeableImageView
import feed.getDisplayName

/**
 * A [RecyclerView.ViewHolder] for displaying a [FeedItemViewModel].
 */
class ContentListViewHolder(
    private val binding: FeedContentListCardBinding,
    private val source: AnalyticsEventName
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Optional callback set through setStoryClickListener; when present, a main-group click calls
     * it instead of opening the item.
     */
    private var storyClickListener: ((FeedItemViewModel) -> Unit)? = null
    /**
     * The item most recently bound; geocoding callbacks compare against it to drop results for an
     * item this holder no longer shows.
     */
    private var story: FeedItemViewModel? = null
    private var bookmarked = false
    private val imageView: ImageView = binding.image
    private val categoryView: TextView = binding.category
    private val titleView: TextView = binding.title
    private val locationView: TextView = binding.location
    private val bookmarkView: ImageView = binding.bookmark
    private val optionsGroup: View = binding.optionsGroup
    private val mainGroup: View = binding.mainGroup
    private val distanceView: TextView = binding.distanceAway
    private val missingImageView :ShapeableImageView = binding.missingImage

    /**
     * A null item returns at once, leaving every view as the previous bind left it.
     */
    fun bind(newStory: FeedItemViewModel?) {
        if (newStory == null) return
        newStory.let {
            story = it

            titleView.text = it.title
            bookmarkView.visibility = if (it.bookmarkable != null) View.VISIBLE else View.GONE

            it.bookmarkable?.apply {
                updateBookmark(isBookmarked)
            }

            // Stays hidden until the geocoding task for this item succeeds.
            locationView.visibility = View.GONE
            // Category, distance, both click handlers and the image are set only for mappable
            // items. Other items have them cleared.
            categoryView.visibility = View.GONE
            distanceView.text = ""
            optionsGroup.setOnClickListener(null)
            mainGroup.setOnClickListener(null)
            missingImageView.visibility = View.GONE
            // The placeholder goes in first so a reused view does not show the prior item's
            // picture while the image loads, or when the item has no mappable part.
            imageView.loadStoryResource(R.drawable.image_placeholder)
            it.mappable?.apply {
                reverseGeocodeLocation(binding.root.context).addOnCompleteListener {
                    // Callbacks can arrive after the holder was rebound; the identity check
                    // ignores a result once story points to another item, and a failed task leaves
                    // the location hidden.
                    if (it.exception != null || story !== newStory) return@addOnCompleteListener
                    locationView.visibility = View.VISIBLE
                    locationView.text = it.result
                }

                // Generate the Category label under the title.
                // Prefer the label of the marker type, otherwise use the label for the content type.
                val descriptor = this.getMarkers().firstOrNull()
                // The marker type's localized label wins; only when there is no first marker, or
                // it has no type, does it fall back to the content type's display name, and if
                // that is null too the category stays hidden.
                val categoryLabel = descriptor?.type?.localized(binding.root.context) ?: let {
                    val type = story?.contentType
                    type?.getDisplayName(binding.root.context)
                }

                categoryView.visibility = if (categoryLabel != null) View.VISIBLE else View.GONE
                if (categoryLabel != null) {
                    categoryView.text = categoryLabel
                }

                // The distance away from the current location.
                val distance = String.format("%.1f %s", position.distanceFromCurrentLocationInMeters().toKmOrMiles(1), getDistanceAbbr())
                distanceView.text = String.format(binding.root.context.getString(R.string.distance_away), distance)

                // Bookmark user interaction.
                optionsGroup.setOnClickListener {
                    // Toggle the bookmark if this content type supports it.
                    if (newStory.bookmarkable != null) {
                        newStory.bookmarkable?.let {
                            // When toggleBookmark returns null, nothing is redrawn; a failed task
                            // keeps the old icon, and a successful one redraws it from the model's
                            // isBookmarked after the toggle.
                            it.toggleBookmark(binding.root.context, newStory, AnalyticsEventName.ContentListCard)?.addOnCompleteListener {
                                if (it.exception != null) return@addOnCompleteListener
                                updateBookmark(newStory.bookmarkable!!.isBookmarked)
                            }
                        }
                    }
                }

                // React to user.
                mainGroup.setOnClickListener {
                    // A set story click listener replaces opening the story.
                    if (storyClickListener != null) {
                        storyClickListener!!.invoke(newStory)
                    } else {
                        newStory.viewable?.apply {
                            open(binding.root.context, source)
                        }
                    }
                }

                // When the image is missing show the content type's icon and a placeholder.
                if (newStory.image.isNullOrBlank()) {
                    missingImageView.visibility = View.VISIBLE
                    // Here it is the bound item, so the icon comes from its mappable part's type
                    // icon resource.
                    missingImageView.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            binding.root.context.resources,
                            it.mappable?.getTypeIconRes()!!,
                            binding.root.context.applicationContext?.theme))

                    imageView.loadStoryResource(R.drawable.image_placeholder)
                    // apply and let are inline, so this returns from bind itself and skips loading
                    // the story image below.
                    return
                }

                missingImageView.visibility = View.GONE
                // Only reached with a non-blank image, which is what makes the non-null assertion
                // hold.
                imageView.loadStoryImage(newStory.image!!)
            }
        }
    }

    fun setStoryClickListener(listener: ((FeedItemViewModel) -> Unit)?) {
        storyClickListener = listener
    }

    /**
     * Chooses the filled or outline icon and tints it with colorPrimary or colorPrimaryInactive
     * from the theme, using white if the attribute is missing, then records the state.
     */
    private fun updateBookmark(bookmarked: Boolean) {
        bookmarkView.setImageResource(if (bookmarked) R.drawable.ic_baseline_bookmark_24 else R.drawable.ic_outline_bookmark_border_24)
        bookmarkView.setColorFilter(
            MaterialColors.getColor(
                binding.root.context,
                if (bookmarked) R.attr.colorPrimary else R.attr.colorPrimaryInactive, Color.WHITE
            )
        )
        this.bookmarked = bookmarked
    }
}
