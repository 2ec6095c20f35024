package app.ui.holders

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.google.android.material.imageview.ShapeableImageView

/**
 * ViewHolder for displaying a group ride member in a RecyclerView.
 * Holds the UI components for a member's avatar, name, distance, duration, and remove action.
 */
class GroupMemberViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /** Avatar image of the member. */
    val avatarImage: ShapeableImageView = view.findViewById(R.id.group_ride_member_avatar_image)

    /** Name of the member. */
    val nameText: TextView = view.findViewById(R.id.group_ride_member_name_text)

    /** Distance traveled by the member. */
    val distanceText: TextView = view.findViewById(R.id.group_ride_member_distance_text)

    /** Duration of the ride for the member. */
    val durationText: TextView = view.findViewById(R.id.group_ride_member_duration_text)

    /** Button to remove the member from the ride. */
    val removeButton: ImageButton = view.findViewById(R.id.group_ride_member_remove_icon_image)

    /** Members list layout. */
    val membersListLayout: LinearLayout = view.findViewById(R.id.members_list_layout)

}
