/*
 * Holds one challenge-history row for a RecyclerView, finding its title, detail and rounded icon
 * views once at creation, so binding code can set them without looking them up again.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.makeramen.roundedimageview.RoundedImageView

class ChallengeHistoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var title: TextView = itemView.findViewById(R.id.titleLabel)
    var detail: TextView = itemView.findViewById(R.id.detailLabel)
    var iconImage: RoundedImageView = itemView.findViewById(R.id.iconImageView)
}
