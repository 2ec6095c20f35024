/*
 * Binds NotificationListItem rows in a RecyclerView, using each item's layout resource as its view
 * type so onCreateViewHolder inflates that layout directly; DiffUtil matches rows by id, layout
 * and text.
 */
package notificationlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.auth3.AppNavigator
import app.core.DeepLinkParser
import app.util.loadImage
import com.seltezo.esrandroid.R

/**
 * Shows notification rows and section headers, each in its item's layout; tapping a notification
 * opens the screen its link names.
 */
class NotificationsAdapter : ListAdapter<NotificationListItem, NotificationsAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: NotificationListItem) {
            // A header layout may be a bare TextView with no notification_text child, so the item
            // view itself is used for the text.
            val text = itemView.findViewById<TextView>(R.id.notification_text) ?: itemView as? TextView
            text?.text = item.text
            itemView.findViewById<ImageView>(R.id.notification_thumb)?.loadImage(item.thumb)
            val link = item.destContentLink?.let { DeepLinkParser.parseDeepLink(it) }
            // Passing null when there is no link or it does not parse clears a listener left over
            // from the holder's previous item.
            itemView.setOnClickListener(link?.let { { _: View -> AppNavigator.navigateTo(it) } })
        }
    }

    override fun getItemViewType(position: Int) = getItem(position).layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(getItem(position))

    private object Diff : DiffUtil.ItemCallback<NotificationListItem>() {
        // A change of text counts as a different row, so an edited notification is shown as a
        // removal and an insertion rather than an in-place update.
        override fun areItemsTheSame(oldItem: NotificationListItem, newItem: NotificationListItem) =
            oldItem.id == newItem.id && oldItem.layout == newItem.layout && oldItem.text == newItem.text
        override fun areContentsTheSame(oldItem: NotificationListItem, newItem: NotificationListItem) = oldItem == newItem
    }
}
