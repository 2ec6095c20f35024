/*
 * RecyclerView adapter that shows one row per GalraNorDTO group, with its name, a color and a
 * member count. updateGroups replaces the whole list, sorts it by name ignoring case and then
 * moves active groups to the front. clearGroups empties the list, and both methods redraw every
 * row. Tapping a row logs an analytics event and builds a detail-screen intent.
 */
package dalritec.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.databinding.ItemListDalriTecMemberBinding
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorDTO
import org.json.JSONObject
import java.util.Locale

class GalraNorAdapter : RecyclerView.Adapter<GalraNorAdapter.GalraNorViewHolder>() {
    /**
     * Backing list that positions index into directly; updateGroups and clearGroups replace its
     * contents.
     */
    private val groups = ArrayList<GalraNorDTO>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalraNorViewHolder {
        return GalraNorViewHolder(ItemListDalriTecMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(viewHolder: GalraNorViewHolder, position: Int) {
        val group = groups[position]
        // Active groups get the brand blue color and the active_group string wrapped around their
        // name, and other groups are gray with the plain name.
        val textColor = ContextCompat.getColor(viewHolder.itemView.context, if (group.isActive) R.color.brandBlue else R.color.grayDarker)
        val name = if (group.isActive) viewHolder.itemView.context.getString(R.string.active_group, group.groupName) else group.groupName
        viewHolder.binding.dalriTecMemberNameText.setTextColor(textColor)
        viewHolder.binding.dalriTecMemberNameText.text = name
        // The owner is not counted, so a group of 5 users that this user owns shows 4 members.
        val membersCount = if (group.isOwner) group.usersCount - 1 else group.usersCount
        viewHolder.binding.dalriTecMembersCount.text = viewHolder.binding.dalriTecMembersCount.resources.getString(R.string.active_members, membersCount)
        viewHolder.itemView.setOnClickListener { openGroupDetail(viewHolder, group, it) }
    }

    fun clearGroups() {
        groups.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = groups.count()

    fun updateGroups(newListItems: ArrayList<GalraNorDTO>) {
        groups.clear()
        newListItems.sortWith(NameComparator())
        if (newListItems.size > 1) {
            // The list sort is stable, so name order holds within each part: "b" (active), "A" and
            // "c" end up as "b", "A", "c".
            newListItems.sortWith(ActiveFirstComparator())
        }
        groups.addAll(newListItems)
        notifyDataSetChanged()
    }



    private fun openGroupDetail(
        holder: GalraNorViewHolder,
        group: GalraNorDTO,
        view: View
    ) {
        // Logs the tap with the group id and owner flag, then builds the detail-screen intent from
        // the group's name and id.
        ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_LANDING.amplitude).track(
            AnalyticsEventName.TAP_RIDE_GROUP_ITEM,
            JSONObject().apply {
                put("group_id", group.id)
                put("is_owner", group.isOwner)
            })
        PortraitFullScreenActivity.createIntent(
            holder.itemView.context,
            DisplayFragment.GalraNorDetail(
                group.groupName,
                group.id
            )
        )
    }

    class NameComparator : Comparator<GalraNorDTO> {
        override fun compare(o1: GalraNorDTO, o2: GalraNorDTO): Int {
            // Lowercasing with Locale.ROOT makes the order ignore case, and the result does not
            // depend on the device locale.
            val n1 = o1.groupName.lowercase(Locale.ROOT)
            val n2 = o2.groupName.lowercase(Locale.ROOT)
            return compareValues(n1, n2)
        }
    }

    class ActiveFirstComparator : Comparator<GalraNorDTO> {
        override fun compare(o1: GalraNorDTO, o2: GalraNorDTO): Int {
            // The arguments are swapped so that true sorts before false and active groups come
            // first.
            return compareValues(o2.isActive, o1.isActive)
        }
    }

    class GalraNorViewHolder(val binding: ItemListDalriTecMemberBinding) : RecyclerView.ViewHolder(binding.root)
}
