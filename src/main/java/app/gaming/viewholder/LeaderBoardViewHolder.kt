/*
 * Shows one leaderboard entry in a RecyclerView row. Assigning data stores the LeaderEntry in an
 * observable property whose callback rebinds all views, and assigning a click listener likewise
 * installs a wrapper on the row layout. Reading data before the first assignment throws, since
 * readData unwraps the backing value with !!.
 */
package app.gaming.viewholder

import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth2.UserSession
import app.data.model.LeaderEntry
import app.util.loadAvatarWithBorder
import com.seltezo.esrandroid.R
import com.google.android.material.imageview.ShapeableImageView
import kotlin.properties.Delegates

class LeaderBoardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Entries with a duration above this value get flame_icon and the rest get flamecircle, so a
     * duration of 4 gives flame_icon and 3 gives flamecircle.
     */
    private val topRankLimit = 3
    private val rankLabel: TextView = itemView.findViewById(R.id.rankLabel)
    private val userName: TextView = itemView.findViewById(R.id.userName)
    private val profilePhoto: ShapeableImageView = itemView.findViewById(R.id.profilePhoto)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val points: TextView = itemView.findViewById(R.id.points)
    private val pointsIcon: ImageView = itemView.findViewById(R.id.pointsIcon)
    private val itemLayout: View = itemView.findViewById(R.id.itemLayout)

    /**
     * The observer fires after every assignment, including one with an equal entry, so each set of
     * data rebinds the row.
     */
    private var _data: LeaderEntry? by Delegates.observable(null) { _, _, _ ->
        bindViews()
    }

    /**
     * Assigning null still installs a row click handler, one that calls nothing; the wrapper
     * always passes itemLayout as the clicked view.
     */
    private var itemViewClickListerner: OnClickListener? by Delegates.observable(null) { _, _, newValue ->
        itemLayout.setOnClickListener { newValue?.onClick(itemLayout) }
    }

    var data: LeaderEntry
        set(value) { storeData(value) }
        get() = readData()

    private fun readData(): LeaderEntry {
        return _data!!
    }

    private fun storeData(value: LeaderEntry) {
        _data = value
    }

    private fun bindViews() {
        // Reads through readData, which cannot fail here because the observer runs only after
        // _data has been assigned.
        val data = data

        rankLabel.text = data.duration.toString()
        userName.text = data.name
        description.text = data.avatarUrl
        points.text = data.points.toString()
        profilePhoto.loadAvatarWithBorder(data.userId)
        pointsIcon.setImageResource(
            when {
                data.duration > topRankLimit -> R.drawable.flame_icon
                else -> R.drawable.flamecircle
            }
        )
        // Highlight the row of the signed-in user
        itemLayout.setBackgroundResource(
            when (data.rank) {
                UserSession.getUid() -> R.color.pale_grey
                else -> R.color.white
            }
        )
    }

    /**
     * Set the click listener to the [itemViewClickListerner]
     *
     * @param listener click listener.
     */
    fun setItemViewClickListener(listener: OnClickListener?) {
        this.itemViewClickListerner = listener
    }
}
