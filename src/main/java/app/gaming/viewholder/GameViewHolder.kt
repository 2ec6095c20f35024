/*
 * Caches a game row's text, image and button views when the holder is created, so binding code can
 * fill and toggle them directly. Join and leave are separate buttons, so which one shows is up to
 * the binder.
 */
package app.gaming.viewholder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R

class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val title: TextView = itemView.findViewById(R.id.title)
    val description: TextView = itemView.findViewById(R.id.description)
    val joinButton: Button = itemView.findViewById(R.id.join)
    val leaveButton: Button = itemView.findViewById(R.id.leave)
    val gameImage: ImageView = itemView.findViewById(R.id.gameImage)
    val logoImage: ImageView = itemView.findViewById(R.id.logoImage)
    val archivedFlag: TextView = itemView.findViewById(R.id.archivedFlag)

}
