/*
 * Lists nearby feed items for the device's last known location in pages of three, with a bookmark
 * visibility toggle and a dialog that turns bookmarks off. Each onResume builds a new
 * ExploreFeedProvider with endless paging of 20 and registers feedListener, and onPause
 * unregisters it. Loaded batches are appended to a PagedBuffer, and the first batch after a reset
 * shows page 1. The up and down buttons step currentPage and set forward, which decides which
 * button takes focus. Errors, empty results and connection loss hide the pagination controls.
 */
package com.seltezo.esrandroid.myspin.activities

import adapters.FeedAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.contract.PagedBuffer
import app.contract.RecordingBlocker
import app.context.AppRegistry
import app.databinding.ActivityMySpinNearbyBinding
import app.device.ConnectivityObserver
import app.device.NetworkType2 as NetworkType
import app.teldalia.vm.TrackingViewModel
import app.util.toLatLng
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.FeedObserver
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.myspin.components.CustomMyspinListComponent
import dagger.hilt.android.AndroidEntryPoint
import feed.FeedSource
import feed.Paging
import javax.inject.Inject

@AndroidEntryPoint
class MySpinNearby : Hilt_MySpinNearby() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context, such as an
         * application context.
         */
        fun start(context: Context) {
            val intent = Intent(context, MySpinNearby::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityMySpinNearbyBinding
    private lateinit var nearbyItemsList: CustomMyspinListComponent

    @Inject
    lateinit var locationViewModel: TrackingViewModel

    private val adapter = FeedAdapter()
    private var paginationError = false

    private var feedProvider: ExploreFeedProvider? = null

    private val pageSize = 3
    /**
     * The lambda asks the current provider for its next page and does nothing while no provider
     * exists yet.
     */
    private val pagination = PagedBuffer<FeedItemViewModel>(pageSize) { feedProvider?.loadNextPage() }

    private var forward = true
    /**
     * Changes only when the requested page has items, so a failed step leaves the previous page
     * number in place.
     */
    private var currentPage = 1

    // state and lifecycle management

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMySpinNearbyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        nearbyItemsList = binding.myspinFeedListview
        nearbyItemsList.setupComponentList(adapter)
        nearbyItemsList.setListViewItemClickListener { _, view, index, _ ->
            adapter.onItemClick(view!!, index)
        }
        AppRegistry.let { appRegistry ->

            binding.verticalMenuFirst.setText(
                if (appRegistry.bookmarkManager.isVisible()) {
                    R.string.ic_visibility
                } else {
                    R.string.ic_visibility_off
                })

            binding.verticalMenuFirst.setOnClickListener {
                AppRegistry.bookmarkManager.setVisible(!AppRegistry.bookmarkManager.isVisible())
            }

            binding.verticalMenuSecond.setOnClickListener {
                showClearConfirmDialog()
            }

            // The clear option is hidden while there are no bookmarks; INVISIBLE keeps its layout
            // space, so the menu does not shift.
            binding.verticalMenuSecond.visibility =
                if (appRegistry.bookmarkManager.size() == 0) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }

            // paging

            binding.paginationUp.setOnClickListener {
                // forward is set before loading so focus moves the right way; on page 1 this asks
                // for page 0, which loadPage ignores.
                forward = false
                loadPage(currentPage - 1)
            }

            binding.paginationDown.setOnClickListener {
                forward = true
                loadPage(currentPage + 1)
            }

        }

        setFocusedView(binding.verticalMenuFirst)
    }

    override fun onPause() {
        // Unregistering stops feed callbacks while paused; the old provider is replaced on the
        // next resume.
        feedProvider?.removeObserver(feedListener)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Recomputed on every resume, not only in onCreate, so the clear option follows the
        // current bookmark count.
        binding.verticalMenuSecond.visibility =
            if (AppRegistry.bookmarkManager.size() == 0) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }

        // Emptying the buffer makes the next onItemsLoaded count as the initial batch, so page 1
        // is shown again for the new provider.
        pagination.getItems().clear()
        nearbyItemsList.setLoading(true)
        // The location is read once from the flow's current value, so later location changes have
        // no effect until the next resume builds a new provider.
        ExploreFeedProvider(
            FeedSource.Nearby(locationViewModel.lastLocationFlow().value.toLatLng()),
            Paging.Endless(20))
            .also {
                feedProvider = it
                it.addObserver(feedListener)
            }
    }

    // callbacks

    private val feedListener = object : FeedObserver {

        override fun onItemsLoaded(
            pagination: ExploreFeedProvider.Pagination,
            items: java.util.ArrayList<FeedItemViewModel>
        ) {
            nearbyItemsList.setLoading(false)

            // Must be computed before addAll, or it could never be true. Example: a first batch of
            // 20 finds the buffer empty, appends all 20, then loadPage(1) shows items 1 to 3;
            // later batches only append.
            val initial = this@MySpinNearby.pagination.getItems().size == 0
            this@MySpinNearby.pagination.setSource(pagination)
            this@MySpinNearby.pagination.getItems().addAll(items)

            if (initial) {
                loadPage(1)
            }
        }

        override fun onError(e: Exception) {
            nearbyItemsList.setLoading(false)
            // Stops the spinner and hides the paging controls; the list keeps whatever it already
            // shows.
            updatePaginationControls(true)
        }

        override fun onEmpty() {
            runOnUiThread {
                nearbyItemsList.setLoading(false)
                nearbyItemsList.showEmptyView(getString(R.string.my_spin_nearby_empty_list))
                updatePaginationControls(true)
            }
        }
    }

    private fun loadPage(page: Int) {
        // Pages below 1 are ignored without touching the UI.
        if(page > 0) {

            val items = pagination.loadPage(page)
            // An empty page hides all paging controls and returns before currentPage, the label or
            // the list change.
            if(items.isEmpty()) {
                updatePaginationControls(true)
                return
            }
            else {
                updatePaginationControls(false)
            }

            currentPage = page

            focusPaginationButton()

            binding.paginationPage.text = String.format(getString(R.string.pagination_label), pagination.currentPage, pagination.pageCount)

            // These run after updatePaginationControls(false) made everything visible, so only a
            // button past a boundary ends up hidden; a single page hides both.
            binding.paginationDown.visibility = if(pagination.isLastPage) View.INVISIBLE else View.VISIBLE
            binding.paginationUp.visibility = if(pagination.isFirstPage) View.INVISIBLE else View.VISIBLE

            adapter.showItems(items)
        }
    }

    private fun updatePaginationControls(hide: Boolean) {
        binding.paginationPage.visibility = if(hide) View.INVISIBLE else View.VISIBLE
        binding.paginationUp.visibility = if(hide) View.INVISIBLE else View.VISIBLE
        binding.paginationDown.visibility = if(hide) View.INVISIBLE else View.VISIBLE
        paginationError = hide
    }

    /**
     * The positive button only turns bookmark visibility off; the dialog goes through addDialog
     * before it is shown.
     */
    private fun showClearConfirmDialog() {
        AlertDialog.Builder(this, R.style.DarkAlertDialogTheme)
            .setTitle(R.string.clear_map_confirm_title_label)
            .setMessage(R.string.clear_map_confirm_message_label)
            .setPositiveButton(R.string.common_clear) { _, _ ->
                AppRegistry.bookmarkManager.setVisible(false)
            }
            .setNegativeButton(R.string.common_cancel) { _, _ -> }
            .create()
            .also {
                addDialog(it)
                it.show()
            }
    }

    private fun focusPaginationButton() {

        // Focuses the button in the direction of travel, unless that button is hidden at a
        // boundary, in which case the opposite one gets focus. Example: moving forward onto the
        // last page hides paginationDown, so paginationUp gets focus.
        if(!forward) {
            if(pagination.isFirstPage) {
                binding.paginationDown
            }
            else {
                binding.paginationUp
            }
        }
        else {
            if (pagination.isLastPage) {
                binding.paginationUp
            }
            else {
                binding.paginationDown
            }
        }.requestFocus()
    }

    private var active = true

    internal fun showMessage(message: String) {
        // Posted to the UI thread so it can be called from any thread; it shows the error view and
        // hides the paging controls.
        runOnUiThread {
            nearbyItemsList.showErrorView(message)
            updatePaginationControls(true)
        }
    }

    // connection handling

    private val networkListener = object : ConnectivityObserver.Observer2 {
        // Losing the connection shows the no-internet error in the list; regaining it only hides
        // the error view and does not reload.
        override fun onConnectedChanged(connected: Boolean) {
            if(!connected) {
                showMessage(getString(R.string.error_no_internet))
            }
            else {
                nearbyItemsList.hideErrorView()
            }
        }

        override fun onNetworkTypeChanged(currentNetwork: NetworkType) {

        }
    }

    override fun showInternetErrorMessage() {
        // Shows the internet-needed alert and then reports BackgroundPermissionDisabled through
        // showErrorInMySpin.
        val message = getString(R.string.global_internet_needed_info_dialog)
        showCommonAlert(message)
        showErrorInMySpin(RecordingBlocker.BackgroundPermissionDisabled)
    }
}
