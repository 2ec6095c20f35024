/*
 * Defines a closed set of content blocks, each a subclass with its own fields, so a `when` over
 * `ContentElement` can cover every kind without an else branch.
 */
package app.content

import com.seltezo.esrandroid.content.actions.Viewable

sealed class ContentElement {
    class UrlElement(val url: String, val description: String) : ContentElement()
    class StoryElement(val storyId: Int, val title: String, val description: String, val displayImage: String,
                       val authorName: String, val authorAvatar: String, val viewable: Viewable) : ContentElement()
    class IFrameElement(val iFrame: String, val description: String) : ContentElement()
    class CopyElement(val copy: String) : ContentElement()
}
