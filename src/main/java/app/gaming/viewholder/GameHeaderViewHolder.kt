/*
 * Caches the header text view of a game list section header when the holder is created.
 */
package app.gaming.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R

class GameHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val header: TextView = itemView.findViewById(R.id.gameHeader)
}
