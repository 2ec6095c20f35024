package app.ui.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R

/**
 * ViewHolder for the header row in a RecyclerView.
 * Displays a section title.
 *
 * @property titleView The TextView that shows the header label.
 */
class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Resolved once at construction so binding does not repeat the findViewById lookup.
     */
    val titleView: TextView = itemView.findViewById(R.id.titleHeader)
}
