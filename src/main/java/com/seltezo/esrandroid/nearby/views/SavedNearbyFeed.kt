/*
 * Shows the user's saved nearby items as a vertical list, with pull-to-refresh and an empty-state
 * view. onViewCreated finds the views and sets up refresh. onResume builds a new adapter, fills
 * the fragment's items list from SavedItemsStore and attaches it, so onViewCreated has to run
 * before it. The adapter holds that same list object, so loadItems refills it in place and then
 * notifies. Each row binds one item, loads its image and location asynchronously, and opens an
 * options dialog whose Save action reloads the list once the item is no longer saved.
 */
package com.seltezo.esrandroid.nearby.views

import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.analytics.EventLogger
import com.seltezo.esrandroid.analytics.eventName
import com.seltezo.esrandroid.content.actions.ContentCardAction
import com.seltezo.esrandroid.content.component.ContentOptionsDialog
import app.future.Seconds
import app.future.getDistanceAbbr
import app.util.formatLocalized
import app.util.toKmOrMiles
import com.seltezo.esrandroid.models.nearby.MapItemSource
import com.seltezo.esrandroid.storage.SavedItemsStore
import com.seltezo.esrandroid.uicomponents.remedy.RemedyView
import com.google.android.gms.tasks.Task
import com.squareup.picasso.Picasso
import org.json.JSONObject

class SavedNearbyFeed : Fragment() {
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var noItems: RemedyView

    /**
     * Assigned again in every onResume, and loadItems calls notifyDataSetChanged on it, so
     * loadItems must not run before the first onResume.
     */
    private lateinit var dataAdapter: ItemAdapter
    private val screen = AnalyticsEvent.ScreenNearbySaved

    /**
     * This exact list instance is passed to the adapter through setItems, so clearing and
     * refilling it here changes what the adapter shows.
     */
    private val items = ArrayList<MapItemSource>()

    private class ItemAdapter(
        private val screen: AnalyticsEvent,
        private val onItemRemoved: (Int) -> Unit
    ) : RecyclerView.Adapter<ItemViewHolder>() {
        private var items = ArrayList<MapItemSource>()

        // Keeps the caller's list by reference without calling notify, so the caller attaches the
        // adapter or notifies afterwards.
        fun setItems(items: ArrayList<MapItemSource>) {
            this.items = items
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_saved_nearby_listcard, parent, false)

            return ItemViewHolder(view, screen, onItemRemoved)
        }
    }

    private class ItemViewHolder(
        view: View,
        private val screen: AnalyticsEvent,
        private val onItemRemoved: (Int) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        private val rootView = view
        private val imageView = itemView.findViewById<ImageView>(R.id.listcard_image)
        private val titleView = itemView.findViewById<TextView>(R.id.listcard_title)
        private val publishDateView = itemView.findViewById<TextView>(R.id.listcard_publishdate)
        private val categoryView = itemView.findViewById<TextView>(R.id.listcard_category)
        private val locationView = itemView.findViewById<TextView>(R.id.listcard_location)
        private val metaView = itemView.findViewById<TextView>(R.id.listcard_meta)
        private val mainGroup = itemView.findViewById<View>(R.id.main_group)
        private val optionsGroup = itemView.findViewById<View>(R.id.options_group)

        /**
         * A null item returns at once and leaves whatever the recycled row showed before.
         */
        fun bind(item: MapItemSource?) {
            if (item == null) {
                return
            }

            // The image view is hidden when the URL is empty. Otherwise Picasso shows the
            // placeholder while loading and the not-found drawable if the load fails.
            val hasImage = item.imageUrl.isNotEmpty()
            imageView.visibility = if (hasImage) View.VISIBLE else View.GONE
            if (hasImage) {
                val request = Picasso.get().load(item.imageUrl)
                request.placeholder(R.drawable.image_placeholder)
                request.error(notFoundDrawable())
                request.into(imageView)
            }

            titleView.text = item.title
            publishDateView.text = item.publishDate.formatLocalized(rootView.context)

            val category = item.category
            // The label is hidden when there is no category, and its text is only replaced when
            // there is one.
            categoryView.visibility = when (item.category != null) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            if (category != null) {
                categoryView.text = category
            }

            mainGroup.setOnClickListener {
                val launcher = item.launcher
                launcher?.open(rootView.context, screen)
            }

            // The tag set below marks which item this row currently shows, and it is compared by
            // identity. If the row is rebound to another item before the task finishes, the late
            // result is dropped so it cannot overwrite the newer row.
            fun assignLocation(task: Task<String>) {
                if (task.exception != null || locationView.tag !== item) {
                    return
                }

                locationView.text = task.result
            }

            // Clears the text first so a recycled row does not show the previous item's location
            // while the new one loads.
            locationView.text = null
            locationView.tag = item
            item.loadLocation(rootView.context).continueWith {
                assignLocation(it)
            }

            val distance = item.distance
            val distanceConverted: Double? = if (distance != null) distance.toKmOrMiles(1) else null
            val duration = item.duration
            // The meta line appears only when both distance and duration exist. The formatted
            // distance with its unit and the clock-style duration fill the resource format's two
            // slots in that order.
            if (distanceConverted != null && duration != null) {
                metaView.visibility = View.VISIBLE
                val labelFormat = rootView.context.getString(R.string.nearby_precis_label)
                val distanceText = "$distanceConverted ${getDistanceAbbr()}"
                val durationText = Seconds(duration).toClockString()

                metaView.text = String.format(labelFormat, distanceText, durationText)
            } else {
                metaView.visibility = View.GONE
            }

            optionsGroup.setOnClickListener {
                val payload = JSONObject()
                payload.put("resource_id", item.resourceId)
                payload.put("ctype", item.feedItem.contentType.apiName)
                // Logs the menu tap under this screen's event name, with the resource id and
                // content type as the payload.
                val eventLogger = EventLogger(screen.eventName)
                eventLogger.logEvent(AnalyticsEvent.TapMenuButton, payload)

                // The adapter position is read when the options button is tapped and captured by
                // the Save action, not at bind time.
                val actions = buildActions(item, bindingAdapterPosition)
                val context = ContentOptionsDialog(rootView.context, item, screen, actions)
                context.show()
            }
        }

        private fun notFoundDrawable(): Drawable {
            val drawable = ContextCompat.getDrawable(rootView.context, R.drawable.image_not_found)
            return drawable!!
        }

        /**
         * isSaved is checked inside the Save callback, so only a tap that leaves the item unsaved
         * removes the row. The other callbacks are empty.
         */
        private fun buildActions(item: MapItemSource, position: Int): List<ContentCardAction> {
            return listOf(
                ContentCardAction.Save(onClick = {
                    // Drop the card once the item is no longer saved
                    if (!item.isSaved) {
                        onItemRemoved(position)
                    }
                }),
                ContentCardAction.Like(onClick = {}),
                ContentCardAction.Follow(onClick = {}),
                ContentCardAction.Subscribe(onClick = {}),
                ContentCardAction.Share,
                ContentCardAction.Report,
                ContentCardAction.Dismiss,
            )
        }
    }

    /**
     * Refills the shared list from the store and redraws the whole list with no per-item diff. The
     * removal callback ignores the position it receives and calls this method.
     */
    private fun loadItems() {
        items.clear()
        items.addAll(SavedItemsStore.instance.nearbyItems())
        dataAdapter.notifyDataSetChanged()
    }

    /**
     * Switches between the empty view and the list. The empty view's remedy is set only when there
     * are no items, and it uses just the message resource.
     */
    private fun updateVisibility() {
        noItems.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        recyclerView.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE

        if (items.isEmpty()) {
            noItems.remedy = (RemedyView.Remedy(R.string.saved_nearby_items_empty, null, null))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_saved_nearby_feed, container, false)
    }

    /**
     * Runs on every resume, so returning to the feed always rebuilds the adapter and rereads the
     * store.
     */
    override fun onResume() {
        super.onResume()

        // Portrait only while this feed is visible
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The callback passed as onItemRemoved reloads the list from the store and updates
        // visibility.
        dataAdapter = ItemAdapter(screen) {
            loadItems()
            updateVisibility()
        }

        items.clear()
        items.addAll(SavedItemsStore.instance.nearbyItems())
        dataAdapter.setItems(items)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = dataAdapter
        // Without this check, each resume would add another divider decoration to the same
        // RecyclerView.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
        }

        updateVisibility()
    }

    override fun onPause() {
        super.onPause()
        // Hands orientation back to the sensor once the feed is no longer in the foreground.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefreshLayout = view.findViewById(R.id.swipe_layout)
        noItems = view.findViewById(R.id.saved_rides_empty)
        recyclerView = view.findViewById(R.id.recycler_view)

        // The reload runs synchronously, so the spinner is turned on and off within this one call.
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = true
            loadItems()
            updateVisibility()
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
