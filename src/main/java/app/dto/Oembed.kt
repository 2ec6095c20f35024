/*
 * Turns an embedded item into a ContentElement. OembedDataDeserializer parses the data object, and
 * the element getter picks an element kind from a string field, building a new element on each
 * read.
 */
package app.dto

import app.content.ContentElement
import app.content.ContentItem
import app.content.ElementHolder
import com.seltezo.esrandroid.content.actions.Viewable
import com.seltezo.esrandroid.content.api.deserializer.OembedDataDeserializer
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class Oembed(
        @field:SerializedName("ctype")
        private val ctype: String,
        @field:SerializedName("data")
        @field:JsonAdapter(OembedDataDeserializer::class)
        private val data: ContentItem
) : ElementHolder {

    override val element: ContentElement get() {
        // Upper-casing with Locale.US makes matching case-insensitive on any device locale, so
        // "quickVideo" matches "QUICKVIDEO"; a null authorAvatar throws NullPointerException.
        return when (data.authorAvatar!!.uppercase(Locale.US)) {
            "QUICKVIDEO", "VIDEO" -> {
                ContentElement.IFrameElement(data.subtitle, data.title)
            }
            "IMAGE", "PHOTO", "QUICKIMAGE" -> {
                // Image kinds need a non-null authorName or the !! throws.
                ContentElement.UrlElement(data.authorName!!, data.title)
            }
            else -> {
                // Every other value, including an unknown one, yields a StoryElement; authorName
                // and action must be non-null here or the !! operators throw.
                val id = data.storyId
                val title = data.title
                val image = data.imageUrl
                val user = data.authorName
                val timestamp = data.action
                val viewable = Viewable(data.storyId, ContentType.Story, 0)
                return ContentElement.StoryElement(
                        id,
                        title,
                        image,
                        user!!,
                        timestamp!!.realName,
                        timestamp.avatar,
                        viewable
                )
            }
        }
    }
}
