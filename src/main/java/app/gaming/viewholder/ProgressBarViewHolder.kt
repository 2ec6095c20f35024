/*
 * Holds a progress-bar row and exposes its linear layout container to code that binds the row.
 */
package app.gaming.viewholder

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R

class ProgressBarViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val progressLayout: LinearLayout = itemView.findViewById(R.id.progressBarViewHolderLayout)
}
