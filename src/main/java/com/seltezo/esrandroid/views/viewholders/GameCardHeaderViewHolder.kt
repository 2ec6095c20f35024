/*
 * Keeps the header TextView of a game list section so binding code can set its text.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R

class GameCardHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var header: TextView = itemView.findViewById(R.id.gameHeader)
}
