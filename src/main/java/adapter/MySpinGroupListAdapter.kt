/*
 * Keeps its own list of members, which updateItems replaces as a whole before telling the list to
 * redraw. getView then fills one card per row from that list. Each card's binding is stored in its
 * root view's tag, so a recycled view is filled again without being inflated a second time.
 */
package adapter

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.databinding.FeedMyspinGalraNorCardBinding
import app.future.getDistanceAbbr
import app.util.distanceFromCurrentLocationInMeters
import app.util.toKmOrMiles
import com.bumptech.glide.Glide
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO

/**
 * Car screen list of the group's members, one card each: avatar, name, when the member's position
 * was last updated and how far away the member is. A member without a position shows no distance.
 */
class MySpinGroupListAdapter : BaseAdapter() {

    private val members = ArrayList<GalraNorMemberDTO>()

    /**
     * Clearing and then copying means that later adds or removes in the caller's list do not reach
     * this adapter until updateItems is called again.
     */
    fun updateItems(items: List<GalraNorMemberDTO>) {
        members.clear()
        members.addAll(items)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = members.size

    override fun getItem(position: Int): GalraNorMemberDTO = members[position]

    override fun getItemId(position: Int): Long = members[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view holds its binding in its tag, which is set just below on first
        // inflation. A null view, or one whose tag is something else, gets a freshly inflated card
        // instead.
        val binding = (convertView?.tag as? FeedMyspinGalraNorCardBinding)
            ?: FeedMyspinGalraNorCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .also { it.root.tag = it }
        val member = members[position]
        binding.username.text = member.name
        binding.lastSeen.text = DateUtils.getRelativeTimeSpanString(member.lastLocationUpdateTime)
        // A member without a position gets empty text, so a recycled card never keeps the distance
        // of the member it showed before.
        binding.distanceAway.text = member.position?.let {
            val distance = it.toLatLng().distanceFromCurrentLocationInMeters().toKmOrMiles(1)
            parent.context.getString(R.string.distance_away, "$distance ${getDistanceAbbr()}")
        } ?: ""
        // Glide.with(view) ties the request to that view, so loading into a reused avatar replaces
        // any load still running for the earlier member.
        Glide.with(binding.avatar).load(member.avatar.thumb).into(binding.avatar)
        return binding.root
    }
}
