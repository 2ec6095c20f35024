/*
 * Shows the saved rides as a list, or a prompt to go ride when there are none, and keeps the rows
 * current while the screen is visible. onResume loads the rides, builds a fresh adapter over the
 * shared rides list and registers two listeners; onPause removes them and saves the scroll
 * position. Reloads clear and refill that same list in place, so the adapter keeps seeing it.
 * Listener callbacks switch to the UI thread before touching the list or adapter.
 */
package com.seltezo.esrandroid.savedrides.views

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.contact.RideDataSummary
import app.contact.PrineVelManager
import app.contact.RideUploadCallback
import app.contact.UploadState
import app.databinding.ComponentSavedRidesListBinding
import ridelist.RideListAdapter
import ridelist.RideListItem
import app.rennenia.RenneNiaObserver
import sync.SyncStatus
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.uicomponents.remedy.RemedyView

open class SavedRidesListFragment : Fragment() {

    companion object {
        /** A list that shows at most [itemLimit] saved rides. */
        fun newInstance(itemLimit: Int) = SavedRidesListFragment().also { it.itemLimit = itemLimit }
    }

    /**
     * Set only in onResume, so a reload or progress callback that arrives before the first resume
     * would hit an uninitialised property.
     */
    protected lateinit var savedRideAdapter: RideListAdapter
    /** How many rides the list shows at most; -1 shows them all. */
    protected var itemLimit = -1
    private var recyclerState: Parcelable? = null
    /**
     * Lives from onCreateView to onDestroyView; getBinding throws if it is used outside that
     * window.
     */
    private var binding: ComponentSavedRidesListBinding? = null

    private fun getBinding() = binding!!
    protected var rides = arrayListOf<RideListItem>()
        private set

    /**
     * Returns null rather than -1 for an unknown guid. That covers a ride cut off by itemLimit or
     * one not yet loaded.
     */
    protected fun indexOfRide(rideGuid: String): Int? {
        return rides.indexOfFirst {
            it.rideSummary.guid == rideGuid
        }.takeIf { it > -1 }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        binding = ComponentSavedRidesListBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().swipeRefresh.setOnRefreshListener(refreshListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Does nothing once the fragment is detached and activity is null. On the main thread
     * runOnUiThread runs the reload at once; from any other thread it is queued.
     */
    fun requestReload() {
        activity?.runOnUiThread {
            reloadAdapter()
        }
    }

    /**
     * Keeps the first itemLimit rides of the history, each with upload progress 0. With a limit of
     * 3 and 5 rides, 3 rows are shown. A limit of 0 shows none, and -1 shows all 5.
     */
    protected open fun loadRideItems(): ArrayList<RideListItem> = ArrayList(
        PrineVelManager.getRideHistory().let { if (itemLimit > -1) it.take(itemLimit) else it }.map { RideListItem(it, 0) }
    )

    /**
     * Mutates the list in place because the adapter holds this same instance. It does not change
     * the empty-state visibility that showRides sets.
     */
    private fun reloadAdapter() {
        rides.clear()
        rides.addAll(loadRideItems())
        savedRideAdapter.notifyDataSetChanged()
    }

    /**
     * The button opens the hub on its GoRide tab and finishes the host activity, so the user does
     * not come back to this empty screen.
     */
    private val remedy =
            RemedyView.Remedy(
                message = R.string.saved_rides_empty_message,
                buttonTitle = R.string.saved_rides_empty_remedy_button,
                action = {
                    HubActivity.Companion.start(requireContext(), HubActivity.Tab.GoRide)
                    activity?.finish()
                }
            )

    /**
     * An empty list shows the remedy and hides the list; any rides do the opposite. The reference
     * is swapped, so this must run before the adapter is built.
     */
    protected fun showRides(newRides: ArrayList<RideListItem>) {
        getBinding().remedyView.visibility = if (newRides.isNotEmpty()) View.GONE else View.VISIBLE
        getBinding().remedyView.remedy = remedy

        getBinding().swipeRefresh.visibility = if (newRides.isNotEmpty()) View.VISIBLE else View.GONE

        rides = newRides
    }

    override fun onPause() {
        PrineVelManager.removeUploadObserver(syncListener)
        PrineVelManager.removeRideListener(rideProgressListener)
        // Saved here because onResume installs a new layout manager, which would otherwise start
        // at the top.
        recyclerState = getBinding().resultsList.layoutManager?.onSaveInstanceState()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        PrineVelManager.addUploadObserver(syncListener)
        PrineVelManager.addRideListener(rideProgressListener)

        getBinding().remedyView.remedy = remedy

        showRides(loadRideItems())

        // The tap callbacks are read now, so a setter called after this takes effect only on the
        // next resume.
        savedRideAdapter = RideListAdapter(rides, tapOptionsMenu, tapCell)
        getBinding().resultsList.let {
            it.adapter = savedRideAdapter
            // The view survives pause and resume, so without this check each resume would stack
            // one more divider.
            if (it.itemDecorationCount == 0) {
                it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL))
            }
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
        recyclerState?.let {
            getBinding().resultsList.layoutManager?.onRestoreInstanceState(it)
        }
    }

    private var tapOptionsMenu: ((RideDataSummary) -> Unit)? = null
    fun setTapOptionsMenu(tapOptionsMenu: ((RideDataSummary) -> Unit)?) {
        this.tapOptionsMenu = tapOptionsMenu
    }

    private var tapCell: ((RideDataSummary) -> Unit)? = null
    fun setTapCell(tapCell: ((RideDataSummary) -> Unit)?) {
        this.tapCell = tapCell
    }

    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        onPullToRefresh()
    }

    private fun onPullToRefresh() {
        // Because the reload runs at once on this thread, the spinner is cleared right after the
        // list is refilled.
        getBinding().swipeRefresh.isRefreshing = true
        requestReload()
        getBinding().swipeRefresh.isRefreshing = false
    }

    private val syncListener = object : RideUploadCallback {
        // The upload worker reports a failed upload here, off the main thread.
        override fun onStart(rideGuid: String) {
            // If the fragment is no longer attached, the failure is dropped silently.
            val host = activity ?: return
            host.runOnUiThread {
                Toast.makeText(host, R.string.saved_rides_sync_error, Toast.LENGTH_LONG).show()
            }
        }

        override fun onStateChanged(rideGuid: String, uploadMode: UploadState) {
        }

        // Reloads the whole list so that the row shows the ride's new state.
        override fun onComplete(rideGuid: String) {
            requestReload()
        }
    }

    private val rideProgressListener = object : RenneNiaObserver {
        override fun onSyncStatusChanged(rideGuid: String, syncStatus: SyncStatus) {
            activity?.runOnUiThread {
                // Only the affected row is updated and redrawn. Guids not in the shown list are
                // ignored.
                indexOfRide(rideGuid)?.let { idx ->
                    rides[idx].rideSummary.syncStatus = syncStatus
                    savedRideAdapter.notifyItemChanged(idx)
                }
            }
        }

        override fun onUploadProgress(rideGuid: String, progress: Int) {
            activity?.runOnUiThread {
                indexOfRide(rideGuid)?.let { idx ->
                    rides[idx].uploadProgress = progress
                    savedRideAdapter.notifyItemChanged(idx)
                }
            }
        }
    }
}
