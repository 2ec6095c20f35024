/*
 * Keeps the views of one game card (title, description, join button, two images and the archived
 * flag) so an adapter can bind each game without calling findViewById again.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.makeramen.roundedimageview.RoundedImageView

class GameCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var title: TextView = itemView.findViewById(R.id.title)
    var description: TextView = itemView.findViewById(R.id.description)
    var join: Button = itemView.findViewById(R.id.join)
    /**
     * Looked up as a RoundedImageView but typed as a plain ImageView.
     */
    var gameImage: ImageView = itemView.findViewById<RoundedImageView>(R.id.gameImage)
    var logoImage: ImageView = itemView.findViewById(R.id.logoImage)
    var flagTextview: TextView = itemView.findViewById(R.id.archivedFlag)
}
