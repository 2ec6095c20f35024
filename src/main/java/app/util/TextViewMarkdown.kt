/*
 * Renders Markdown text into a TextView, building a new Markwon instance per call.
 */
package app.util

import android.widget.TextView
import io.noties.markwon.Markwon

fun TextView.renderMarkdown(markdown:String) {
    Markwon.create(context).setMarkdown(this, markdown);
}
