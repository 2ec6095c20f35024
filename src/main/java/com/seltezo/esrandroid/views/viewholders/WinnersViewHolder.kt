/*
 * Shows one Winner in a list row: name, note, an avatar loaded through Picasso, and a follow
 * button whose text and background depend on FollowStatus.isFollowing(data.count). Assigning data
 * stores it in an observable backing field that refreshes every view. The two listener properties
 * route taps on the row and on the follow button.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.lib.api.core.social.follow.FollowStatus
import com.seltezo.esrandroid.model.gaming.Winner
import com.seltezo.esrandroid.ui.RoundedImageView
import com.squareup.picasso.Picasso
import kotlin.j0.m_2
import kotlin.properties.Delegates

class WinnersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The callback fires only on assignment, not at construction, so hydrate never runs before the
     * view fields below are looked up.
     */
    private var _data: Winner? by Delegates.observable(null)
    { _, _, _ -> hydrate() }

    private var profileImage: RoundedImageView = itemView.findViewById<RoundedImageView>(R.id.winner_image_avatar_follow)
    private var winnerNameText: TextView = itemView.findViewById<TextView>(R.id.winnerNameText)
    private var winnerLocationText: TextView = itemView.findViewById<TextView>(R.id.winnerLocationText)
    private var followButton: Button = itemView.findViewById<Button>(R.id.winnerFollowButton)
    private var itemLayout: View = itemView.findViewById<View>(R.id.winnersItemView)
    /**
     * Reading this before the first assignment throws, because the getter unwraps _data with !!.
     */
    var data: Winner
        get() = _data!!
        set(value) {
            _data = value
        }

    /**
     * Each new listener is wrapped so that it receives itemLayout as the clicked view; a null
     * value makes taps on the row do nothing.
     */
    var itemViewClickListerner: View.OnClickListener? by Delegates.observable(null) { _, _, newValue ->
        itemLayout.setOnClickListener {
            newValue?.onClick(itemLayout)
        }

    }
    var followClickListener: View.OnClickListener? by Delegates.observable(null) { _, _, newValue ->
        followButton.setOnClickListener {
            newValue?.onClick(followButton)
        }
    }

   internal fun hydrate() {
        winnerNameText.text = data.name
        winnerLocationText.text = data.note

        Picasso.get()
                .load(data.imageUrl)
                .g()
                .a()
                .e(R.drawable.avatar_default_a)
                .into(profileImage)


        // This label and the background below are both chosen by the same follow check on
        // data.count.
        val text = if (FollowStatus.isFollowing(data.count)) m_2.p(itemLayout.context.getString(R.string.profile_following_tab)) else itemLayout.context.getString(R.string.profile_follow_button)
        followButton.text = text

        val backgroundResource = if (FollowStatus.isFollowing(data.count)) R.drawable.ripple_effect_white_background else R.drawable.rounded_button_white_follow_button
        followButton.setBackgroundResource(backgroundResource)

    }

}
