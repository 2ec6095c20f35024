/*
 * Holds a list row and exposes its progress-bar LinearLayout, looked up once when the holder is
 * built.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.seltezo.esrandroid.R

class ProgressBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var progressBarLayout: LinearLayout = itemView.findViewById(R.id.progressBarViewHolderLayout)
}
