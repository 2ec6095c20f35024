/*
 * Renders a copy block's markdown into styled text, building a new Markwon instance on every call.
 */
package app.content

import android.content.Context
import io.noties.markwon.Markwon

fun ContentElement.CopyElement.toMarkdownText(context: Context): CharSequence {
    val markwon = Markwon.create(context)

    return markwon.toMarkdown(copy)
}
