package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.analytics.AnalyticsEventName
import app.databinding.FeedMyspinContentCardBinding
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
            ?.toggleBookmark(view.context, item, AnalyticsEventName.ScreenNearbyMySpin)
            ?.addOnCompleteListener { notifyDataSetChanged() }
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): FeedItemViewModel = items[position]

    override fun getItemId(position: Int): Long = items[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = (convertView?.tag as? FeedMyspinContentCardBinding)
            ?: FeedMyspinContentCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .also { it.root.tag = it }
        val item = items[position]
        binding.myspinTitle.text = item.title
        binding.myspinMeta.text = item.postLocation ?: item.subtitle ?: ""
        binding.myspinMoreButton.text = item.bookmarkable?.getActionLabel(parent.context) ?: ""
        binding.myspinMoreButton.visibility = if (item.bookmarkable == null) View.INVISIBLE else View.VISIBLE
        Glide.with(binding.myspinImage).load(item.image).into(binding.myspinImage)
        return binding.root
    }
}
