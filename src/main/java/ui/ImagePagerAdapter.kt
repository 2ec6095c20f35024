/*
 * Builds one full-size image page per element when the ViewPager asks for it. instantiateItem
 * creates, loads and adds the view and returns that view as the page's key. isViewFromObject
 * matches pages by identity, and destroyItem removes the view again.
 */
package ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.content.ContentElement
import app.util.loadImage

/**
 * Full-screen gallery pages for a story's image elements; tapping a page closes the gallery.
 */
class ImagePagerAdapter(
    private val context: Context,
    private val images: List<ContentElement.UrlElement>,
    private val onClose: () -> Unit
) : PagerAdapter() {

    override fun getCount(): Int = images.size

    /**
     * This holds because instantiateItem returns the view itself as the key.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    /**
     * Views are never reused: each call makes a new ImageView and starts loading its image.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
            contentDescription = images[position].description
            setOnClickListener { onClose() }
        }
        image.loadImage(images[position].url)
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
