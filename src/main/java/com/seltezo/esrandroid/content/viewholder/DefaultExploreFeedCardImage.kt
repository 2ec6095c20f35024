/*
 * Base card for explore-feed items. Each constructor inflates the layout from getLayout into the
 * card, and initViews then binds the child views. Assigning feedable copies the title, location,
 * content type, bookmark state and image into those views. Subclasses change the layout and add
 * views by overriding getLayout and initViews, which run from this constructor before the subclass
 * constructor body.
 */
package com.seltezo.esrandroid.content.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util.loadStoryImage
import app.util.loadStoryResource
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import feed.getDisplayName

open class DefaultExploreFeedCardImage : CardView {

    protected lateinit var title: TextView
    protected lateinit var location: TextView
    protected lateinit var ctype: TextView
    protected lateinit var image: ImageView
    protected lateinit var bookmarkAdded: ImageView

    constructor(context: Context) : super(context) {
        inflate2(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        inflate2(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defaultStyle: Int) : super(context, attributeSet, defaultStyle) {
        inflate2(context)
    }

    protected open fun initViews() {
        title = findViewById(R.id.card_title)
        location = findViewById(R.id.card_location)
        ctype = findViewById(R.id.card_content_type)
        image = findViewById(R.id.card_image)
        bookmarkAdded = findViewById(R.id.bookmark_added)
    }

    /**
     * Runs during construction, so the getLayout and initViews overrides execute before the
     * subclass constructor body. Inflating into this attaches the children to the card itself.
     */
    protected fun inflate2(context: Context) {
        (context.getSystemService("layout_inflater") as LayoutInflater).inflate(getLayout(), this)
        initViews()
    }

    protected open fun getLayout(): Int = R.layout.component_feed_contentimagecard_defaultimage

    open var feedable: FeedItemViewModel? = null
        set(item) {
            field = item
            // A null item changes no views, so the card keeps the previous item's content.
            item?.also {
                title.text = it.title

                val loc = it.postLocation
                location.visibility = if (loc == null) View.GONE else View.VISIBLE
                if (loc != null) {
                    location.text = it.postLocation
                }

                ctype.text = it.contentType.getDisplayName(context)

                val bookmarkable = it.bookmarkable
                // Shown only when bookmarkable is non-null and isBookmarked is true; a null value
                // counts as not bookmarked.
                bookmarkAdded.visibility = if (bookmarkable?.isBookmarked == true) View.VISIBLE else View.GONE

                val image = it.image
                // Null, empty or whitespace-only image values fall back to the local rounded_r_10
                // drawable.
                if (image.isNullOrBlank()) {
                    this.image.loadStoryResource(R.drawable.rounded_r_10)
                } else {
                    this.image.loadStoryImage(image)
                }
            }
        }
}
