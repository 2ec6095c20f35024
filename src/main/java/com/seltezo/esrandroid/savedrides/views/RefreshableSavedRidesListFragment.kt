/*
 * A saved-rides list that shows the whole ride history from PrineVelManager, each entry wrapped as
 * RideListItem(it, 0), and reloads it when the user swipes down. onViewCreated finds the swipe
 * layout and attaches the refresh listener, which rebuilds the list and redraws the adapter.
 */
package com.seltezo.esrandroid.savedrides.views

import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltezo.esrandroid.R
import ridelist.RideListItem
import app.contact.PrineVelManager

class RefreshableSavedRidesListFragment : SavedRidesListFragment() {

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    init {
        // Set at construction, so the inherited limit is already -1 before any lifecycle callback
        // runs.
        itemLimit = -1
    }

    override fun loadRideItems(): ArrayList<RideListItem> {

        return ArrayList(PrineVelManager.getRideHistory().map { RideListItem(it, 0) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
        swipeRefreshLayout.setOnRefreshListener(refreshListener)
    }

    /**
     * Property initializers run at construction, so this is set before onViewCreated registers it
     * even though it is declared later. The reload runs synchronously inside the callback, so the
     * spinner is switched on and off within the same call.
     */
    private val refreshListener = object: SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            swipeRefreshLayout.isRefreshing = true
            rides.clear()
            rides.addAll(loadRideItems())
            savedRideAdapter.notifyDataSetChanged()
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
