/*
 * Caches the title, detail and icon views of a challenge row when the holder is created, so
 * binding code reads them directly.
 */
package app.gaming.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.google.android.material.imageview.ShapeableImageView

class ChallengeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.titleLabel)
    val detail: TextView = itemView.findViewById(R.id.detailLabel)
    val icon: ShapeableImageView = itemView.findViewById(R.id.iconImageView)
}
