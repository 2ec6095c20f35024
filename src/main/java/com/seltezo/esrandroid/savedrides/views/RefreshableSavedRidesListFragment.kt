package com.seltezo.esrandroid.savedrides.views

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.views.adapter.RideListItem
import com.seltezo.prinevel.RideRecorder

/**
 * Shows every saved ride and reloads the list when the user swipes to refresh.
 */
class RefreshableSavedRidesListFragment : SavedRidesListFragment() {

    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    init {
        itemLimit = -1
    }

    override fun loadItems(): ArrayList<RideListItem> {

        return ArrayList(RideRecorder.savedRides().map { RideListItem(it, 0) })
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
        // The listener exists from construction, but it only reaches the lateinit
        // swipeRefreshLayout once it is registered here, after that field is set.
        swipeRefreshLayout.setOnRefreshListener(refreshListener)
    }

    override val layoutId: Int
        get() = R.layout.component_refreshable_savedrideslist

    private val refreshListener = object: SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            swipeRefreshLayout.isRefreshing = true
            // The list is refilled in place so the adapter keeps the same backing list.
            items.clear()
            items.addAll(loadItems())
            itemAdapter.notifyDataSetChanged()
            // The reload runs synchronously, so the spinner turns off as soon as the list is
            // rebuilt.
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
