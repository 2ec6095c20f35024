/*
 * Shows the body of a story as a RecyclerView list where each element is text, an image, an
 * embedded iframe video or a linked story card. getItemViewType turns an element into a layout
 * resource id. onCreateViewHolder maps that id back to a ViewType, which inflates the layout and
 * builds the holder. onBindViewHolder then finds the element's subtype from the holder's class and
 * binds it. The context saved when a holder is created is reused to open linked stories, while
 * image taps go to the imageClick callback.
 */
package com.seltezo.esrandroid.content.adapter

import app.analytics.AnalyticsEventName
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import app.content.ContentElement as OEmbedData
import com.seltezo.esrandroid.utility.SelectableTextView
import com.google.android.material.imageview.ShapeableImageView
import app.content.toMarkdownText
import display.DisplayUtils.Companion.toDensityPixels
import im.delight.android.webview.AdvancedWebView
import app.util.blockFullscreen
import app.util.loadAvatarWithBorder
import app.util.loadStoryImage
import app.util.resizeIframe

class DetailStoryBodyAdapter(
    private val bodyItems: ArrayList<OEmbedData>,
    private val imageClick: () -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each entry's layout resource also serves as the RecyclerView view type, and fromLayout uses
     * it to find the entry again, so each entry needs a distinct layout.
     */
    private enum class ViewType(@LayoutRes val layout: Int) {
        TextBlock(R.layout.component_story_body_text),
        Image(R.layout.component_story_body_image),
        Video(R.layout.component_story_body_video),
        Story(R.layout.component_story_body_esr_embed);

        fun viewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return when (this) {
                Image -> ImageViewHolder(view)
                Video -> DetailStoryBodyVideoHolder(view)
                TextBlock -> TextViewHolder(view)
                Story -> StoryViewHolder(view)
            }
        }

        companion object {
            /**
             * An id that matches no entry falls back to TextBlock instead of failing.
             */
            fun fromLayout(@LayoutRes layout: Int): ViewType =
                entries.firstOrNull { it.layout == layout }
                    ?: TextBlock

            /**
             * The when has no else branch, so a new element subtype will not compile until it is
             * mapped here.
             */
            fun fromItem(oembed: OEmbedData): ViewType = when(oembed) {
                is OEmbedData.CopyElement -> TextBlock
                is OEmbedData.UrlElement -> Image
                is OEmbedData.IFrameElement -> Video
                is OEmbedData.StoryElement -> Story
            }
        }
    }

    private class DetailStoryBodyVideoHolder(view: View): RecyclerView.ViewHolder(view) {
        private val root = view
        private val webView: AdvancedWebView =
            itemView.findViewById(R.id.video_data_web_view)
        private val titleView: TextView =
            itemView.findViewById(R.id.videoTitleTV)

        private var video: OEmbedData.IFrameElement? = null

        /**
         * A null element leaves the title and page from the previous bind on screen.
         */
        fun bind(newVideo: OEmbedData.IFrameElement?) {
            video = newVideo

            video?.let{
                titleView.text = it.description
                // Height comes from the story_video_height dimension and width from the screen
                // width minus 40 pixels. Both pass through toDensityPixels before the iframe is
                // resized.
                val height = root.context.resources.getDimension(R.dimen.story_video_height)
                    .toInt().toDensityPixels()
                val width =
                    (root.context.resources.displayMetrics.widthPixels - 40).toDensityPixels()

                // A new client is set on every bind and replaces the one from the holder's
                // previous element.
                webView.webChromeClient = object : WebChromeClient() {
                    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                        // Resume the web view when the page logs an error
                        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                            webView.onResume()
                        }
                        return super.onConsoleMessage(consoleMessage)
                    }
                }
                // The iframe markup is resized to the computed size and run through
                // blockFullscreen, then loaded as UTF-8 HTML.
                val frame = (
                    it.iFrame.resizeIframe(
                        height,
                        width
                    )
                ).blockFullscreen()
                webView.loadHtml(frame, "text/html", "utf-8")
            }
        }
    }

    private class TextViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val root = view
        private val textView: SelectableTextView =
            itemView.findViewById(R.id.text_bodyTV)

        private var text: OEmbedData.CopyElement? = null

        /**
         * Markdown is rendered with the holder's own context, and a null element keeps the old
         * text.
         */
        fun bind(newCopy: OEmbedData.CopyElement?) {
            text = newCopy

            text?.let{ textView.text = it.toMarkdownText(root.context) }
        }
    }

    private class ImageViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val imageView: ImageView =
            itemView.findViewById(R.id.quick_imageIV)
        private val title: TextView =
            itemView.findViewById(R.id.quick_image_titleTV)

        private var image: OEmbedData.UrlElement? = null

        fun bind(newImage: OEmbedData.UrlElement?) {
            image = newImage

            image?.let {
                imageView.loadStoryImage(it.url)
                title.text = it.description
            }
        }
    }

    private class StoryViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val author: TextView =
            itemView.findViewById(R.id.author)
        private val avatar: ShapeableImageView =
            itemView.findViewById(R.id.avatar)
        private val image: ImageView =
            itemView.findViewById(R.id.image)
        private val title: TextView =
            itemView.findViewById(R.id.title)
        private val summary: TextView =
            itemView.findViewById(R.id.summary)

        private var story: OEmbedData.StoryElement? = null

        /**
         * Visibility is set on every bind, not only when hiding. A recycled holder that hid the
         * image or avatar for a blank URL therefore shows it again for the next story that has
         * one.
         */
        fun bind(newStory: OEmbedData.StoryElement?) {
            story = newStory

            story?.let {
                author.text = it.authorName
                title.text = it.title
                summary.text = it.description
                val hasImage = it.displayImage.isNotBlank()
                image.visibility = if (hasImage) View.VISIBLE else View.GONE
                if (hasImage) image.loadStoryImage(it.displayImage)
                val hasAvatar = it.authorAvatar.isNotBlank()
                avatar.visibility = if (hasAvatar) View.VISIBLE else View.GONE
                if (hasAvatar) avatar.loadAvatarWithBorder(it.authorAvatar)
            }
        }
    }

    override fun getItemCount(): Int = bodyItems.size

    override fun getItemViewType(position: Int): Int =
        ViewType.fromItem(bodyItems[position]).layout

    /**
     * The casts depend on getItemViewType and onCreateViewHolder using the same mapping, so each
     * holder class only gets its own element subtype. A mismatch would throw ClassCastException.
     * For example, a CopyElement gives the text layout id, which maps back to TextBlock and a
     * TextViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            holder.bind(bodyItems[position] as OEmbedData.UrlElement)
            holder.itemView.setOnClickListener { handleImageClick(it) }
        } else if (holder is TextViewHolder)
            holder.bind(bodyItems[position] as OEmbedData.CopyElement)
        else if (holder is StoryViewHolder) {
            val story = bodyItems[position] as OEmbedData.StoryElement
            holder.bind(story)
            // The listener is set again on each bind, so the story captured by the lambda is the
            // one at the current position and not the one the holder first showed.
            holder.itemView.setOnClickListener { handleStoryClick(story, it) }
        } else if (holder is DetailStoryBodyVideoHolder)
            holder.bind(bodyItems[position] as OEmbedData.IFrameElement)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Stored for handleStoryClick. It is set before any holder exists, so a tapped story card
        // always finds it non-null.
        context = parent.context
        return ViewType.fromLayout(viewType).viewHolder(parent)
    }

    private fun handleImageClick(view: View) {
        imageClick()
    }

    private fun handleStoryClick(story: OEmbedData.StoryElement, view: View) {
        // Opening goes through Viewable.open, which counts the view and logs the event with
        // ScreenDetailStory as its source.
        context?.let {
            story.viewable.open(it, AnalyticsEventName.ScreenDetailStory)
        }
    }

    private var context: Context? = null
}
