/*
 * Holds the header and "see all" text views of a challenge history row; requireViewById throws at
 * construction if the layout lacks either id.
 */
package app.gaming.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R

class ChallengeHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val header: TextView = itemView.requireViewById(R.id.challengeHistoryHeader)
    val seeAllLabel: TextView = itemView.requireViewById(R.id.seeAllText)

}
