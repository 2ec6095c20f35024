/*
 * Holds a stand-by winners row, looking up its LinearLayout container once when the holder is
 * created.
 */
package app.gaming.viewholder

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.seltezo.esrandroid.R

class StandByWinnersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var layout: LinearLayout = itemView.findViewById(R.id.standByWinnersLayout)
}
