/*
 * Displays one winner row with an avatar, two text lines and a follow button. setWinner stores a
 * WinnerInfo in an observable backing field whose observer calls bind, so each assignment redraws
 * the row at once. The two listener properties install click handlers on the row container and the
 * follow button as soon as they are assigned, independent of the data.
 */
package app.gaming.viewholder

import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.challenge.WinnerInfo
import follow.FollowRepository
import app.util.loadAvatarWithBorder

import com.seltezo.esrandroid.R
import com.google.android.material.imageview.ShapeableImageView

import kotlin.properties.Delegates
import kotlin.reflect.KProperty

class WinnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var avatarImage: ShapeableImageView = itemView.findViewById(R.id.winner_image_avatar_follow)
    private var nameLabel: TextView = itemView.findViewById(R.id.winnerNameText)
    private var locationLabel: TextView = itemView.findViewById(R.id.winnerLocationText)
    private var followButton: Button = itemView.findViewById(R.id.winnerFollowButton)
    private var itemContainer: View = itemView.findViewById(R.id.winnersItemView)

    // Every new winner redraws the row
    private var _data: WinnerInfo? by Delegates.observable(null) { _: KProperty<*>, _: WinnerInfo?, _: WinnerInfo? ->
        bind()
    }
    /**
     * Clicks are forwarded with itemContainer as the view; setting null leaves a handler that does
     * nothing instead of clearing it.
     */
    var itemViewClickListerner: OnClickListener? by Delegates.observable(null) { _: KProperty<*>, _: OnClickListener?, listener: OnClickListener? ->
        itemContainer.setOnClickListener { listener?.onClick(itemContainer) }
    }
    var followClickListener: OnClickListener? by Delegates.observable(null) { _: KProperty<*>, _: OnClickListener?, listener: OnClickListener? ->
        followButton.setOnClickListener { listener?.onClick(followButton) }
    }
    /**
     * Reading this before setWinner throws a NullPointerException, so calling bind on a fresh
     * holder fails.
     */
    val data: WinnerInfo
        get() = _data!!

    private fun setData(value: WinnerInfo) {
        _data = value
    }

    fun setWinner(value: WinnerInfo) {
        setData(value)
    }

    fun bind() {
        nameLabel.text = data.name
        locationLabel.text = data.avatarUrl

        avatarImage.loadAvatarWithBorder(data.userId)

        // When FollowRepository reports following, the following-tab string is shown uppercased;
        // otherwise the follow-button string is shown as stored.
        followButton.text = if(FollowRepository.isFollowing(data.score)){
            itemContainer.context.getString(R.string.profile_following_tab).uppercase()
        }else{
            itemContainer.context.getString(R.string.profile_follow_button)
        }

    }
}
