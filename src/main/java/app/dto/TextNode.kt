/*
 * Wraps a text node's data string in a CopyElement, building a new one on each read of element.
 */
package app.dto

import app.content.ContentElement
import app.content.ElementHolder
import com.google.gson.annotations.SerializedName

data class TextNode(
        @SerializedName("ctype")
        private val ctype: String,
        @SerializedName("data")
        private val data: String
) : ElementHolder {

    override val element: ContentElement.CopyElement get() {
        return ContentElement.CopyElement(data)
    }
}
