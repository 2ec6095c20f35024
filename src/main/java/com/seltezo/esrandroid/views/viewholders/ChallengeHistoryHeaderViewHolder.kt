/*
 * Holds a header row of a challenge-history RecyclerView, finding its header text and its "see
 * all" label once, when the holder is created.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R

class ChallengeHistoryHeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var header: TextView = itemView.findViewById(R.id.challengeHistoryHeader)
    var seeAll: TextView = itemView.findViewById(R.id.seeAllText)
}
