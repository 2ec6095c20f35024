/*
 * Holds a list row and exposes its stand-by winners LinearLayout, looked up once when the holder
 * is built.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.seltezo.esrandroid.R

class StandByWinnersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var standByWinnerLayout: LinearLayout = itemView.findViewById(R.id.standByWinnersLayout)
}
