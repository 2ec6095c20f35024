/*
 * Shows a single line of text: each assignment to text is copied straight into the label view, and
 * null leaves it empty.
 */
package app.gaming.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import kotlin.properties.Delegates

class LabelViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    private val label: TextView = itemView.findViewById(R.id.textLabel)

    var text by Delegates.observable<String?>(null) { _, _, newValue ->
        label.text = newValue
    }
}
