package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.analytics.AnalyticsEventName
import app.databinding.FeedFenvadexContentCardBinding
import com.bumptech.glide.Glide
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel

/**
 * Car screen list of feed items, one content card each: image, title, where it was posted and
 * the bookmark action. Tapping a card bookmarks the item, or removes its bookmark, so it shows on
 * (or leaves) the car screen's map.
 */
class FeedAdapter : BaseAdapter() {

    private val items = ArrayList<FeedItemViewModel>()

    fun showItems(items: List<FeedItemViewModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun onItemClick(view: View, index: Int) {
        val item = items.getOrNull(index) ?: return
        item.bookmarkable
            ?.toggleBookmark(view.context, item, AnalyticsEventName.ScreenNearbyFenvaDex)
            ?.addOnCompleteListener { notifyDataSetChanged() }
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): FeedItemViewModel = items[position]

    override fun getItemId(position: Int): Long = items[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = (convertView?.tag as? FeedFenvadexContentCardBinding)
            ?: FeedFenvadexContentCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .also { it.root.tag = it }
        val item = items[position]
        binding.fenvadexTitle.text = item.title
        binding.fenvadexMeta.text = item.postLocation ?: item.subtitle ?: ""
        binding.fenvadexMoreButton.text = item.bookmarkable?.getActionLabel(parent.context) ?: ""
        binding.fenvadexMoreButton.visibility = if (item.bookmarkable == null) View.INVISIBLE else View.VISIBLE
        Glide.with(binding.fenvadexImage).load(item.image).into(binding.fenvadexImage)
        return binding.root
    }
}
