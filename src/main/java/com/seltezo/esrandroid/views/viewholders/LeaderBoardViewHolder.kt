/*
 * Shows one leaderboard entry in a RecyclerView row. Assigning data stores it in an observable
 * backing property whose callback runs hydrate, which fills the rank, name, location, points,
 * photo, icon and background. Reading data before the first assignment throws.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.session.SessionHolder
import com.seltezo.esrandroid.data.model.LeaderBoard
import com.seltezo.esrandroid.ui.RoundedImageView
import com.squareup.picasso.u
import kotlin.properties.Delegates

class LeaderBoardViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

    /**
     * Rank cutoff for the points icon: rank 3 gets flamecircle and rank 4 gets flame_icon.
     */
    private val hotRiders = 3

    private val rankLabel:TextView = itemView.findViewById(R.id.rankLabel)
    private val userName:TextView = itemView.findViewById(R.id.userName)
    private val profilePhoto:RoundedImageView = itemView.findViewById(R.id.profilePhoto)
    private val userLocation:TextView = itemView.findViewById(R.id.description)
    private val points:TextView = itemView.findViewById(R.id.points)
    private val pointsIcon:ImageView = itemView.findViewById(R.id.pointsIcon)
    internal var itemLayout:View = itemView.findViewById(R.id.itemLayout)

    /**
     * The observable callback runs hydrate after every assignment, even when the new value equals
     * the old one.
     */
    private var _data:LeaderBoard? by Delegates.observable(null){ _, olValue:LeaderBoard?, newValue:LeaderBoard? -> this.hydrate() }
    /**
     * Each assignment installs a fresh click handler on itemLayout that forwards itemLayout as the
     * clicked view. Assigning null leaves a handler that does nothing.
     */
    var itemViewClickListerner: View.OnClickListener? by Delegates.observable(null) { _, _, newValue: View.OnClickListener? ->
        itemLayout.setOnClickListener {
            if(newValue!=null) {
                newValue.onClick(itemLayout)
            }
        }
    }

    /**
     * The getter's !! throws NullPointerException until a value has been set.
     */
    var data:LeaderBoard
        get() { return _data!!}
        set(value) { _data = value }

    internal fun hydrate() {
        rankLabel.text = data.rank.toString()
        userName.text = data.userName
        userLocation.text = data.location
        points.text = data.points.toString()

        // Load the profile photo into the avatar view.
        val request = u.h().m(data.photoUrl)
        request.g()
        request.a()
        request.e(R.drawable.avatar_default_a)
        request.i(profilePhoto)

        if(data.rank>hotRiders) {
            pointsIcon.setImageResource(R.drawable.flame_icon)
        }else {
            pointsIcon.setImageResource(R.drawable.flamecircle)
        }

        // Highlight the row of the users own rank.
        if(data.userId==SessionHolder.UserSession.currentUserId()) {
            itemLayout.setBackgroundResource(R.color.pale_grey)
        }else {
            itemLayout.setBackgroundResource(R.color.white)
        }
    }
}
