/*
 * When GalraNorDomain reports member changes, the full visible-member list is copied into
 * riderPager and the current page is reloaded on the UI thread. The up and down arrows move one
 * page at a time and are hidden on the first and last pages. Visibility changes swap the first
 * navigation option's icon text, and clicking the first container asks the domain to toggle
 * visibility. An empty page shows the empty-group message and leaves currentPage unchanged.
 */
package com.seltezo.esrandroid.myspin.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.databinding.ActivityMySpinGroupBinding
import app.contract.PagedBuffer
import app.dalritec.GalraNorDomain
import app.dalritec.GalraNorMemberListener
import adapter.MySpinGroupListAdapter
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO
import com.seltezo.esrandroid.myspin.components.CustomMyspinListComponent
import com.seltezo.esrandroid.myspin.components.MySpinNavigationBar

/**
 * Lists the group's visible members a page at a time and toggles the group's visibility. It
 * listens to GalraNorDomain only between onResume and onPause.
 */
class MySpinGroup : BaseAuthenticatedMySpinActivity() {
    private lateinit var binding: ActivityMySpinGroupBinding
    private lateinit var groupList: CustomMyspinListComponent

    /**
     * Mirrors the last visibility value passed to updateVisibilityIcon.
     */
    private var visibilityOn = false

    private lateinit var dataAdapter: MySpinGroupListAdapter

    private val pageSize = 3
    private val riderPager = PagedBuffer<GalraNorMemberDTO>(3) { }

    /**
     * One-based, and updated only when the requested page has items.
     */
    private var currentPage = 1
    /**
     * Records the direction of the last arrow click.
     */
    private var movingForward = true

    private val navigationListener = object: MySpinNavigationBar.OptionClickListener {
        override fun onForthClick() {}
        override fun onThirdClick() {}
        override fun onSecondClick() {}

        override fun onFirstContainerClick() {
            GalraNorDomain.toggleVisibility()
        }

        override fun onFirstClick() {
            finish()
        }
    }

    private fun updateVisibilityIcon(isPublish: Boolean) {
        if (isPublish) {
            binding.navigationBar.binding.first.setText(R.string.ic_visibility)
        } else {
            binding.navigationBar.binding.first.setText(R.string.ic_visibility_off)
        }

        visibilityOn = isPublish
    }

    private fun updateVisibility(isPublish: Boolean) {
        runOnUiThread {
            updateVisibilityIcon(isPublish)
        }
    }

    private val galraNorListener = object: GalraNorMemberListener {
        override fun onMembersAdded(additions: List<GalraNorMemberDTO>) {
            onRidersChanged()
        }

        override fun onMembersRemoved(removals: List<GalraNorMemberDTO>) {
            onRidersChanged()
        }

        override fun onMembersMoved(moved: List<GalraNorMemberDTO>) {
            onRidersChanged()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            runOnUiThread {
                updateVisibility(visible)
            }
        }

    }

    /**
     * If page currentPage - 1 has no items, loadPage shows the empty view and keeps currentPage,
     * yet movingForward is still set to false.
     */
    private fun onPreviousClicked(view: android.view.View) {
        val targetPage = currentPage - 1
        loadPage(targetPage)
        movingForward = false
    }

    private fun onNextClicked(view: android.view.View) {
        val targetPage = currentPage + 1
        loadPage(targetPage)
        movingForward = true
    }

    /**
     * Only a page with items becomes current. The down arrow is hidden on the last page and the up
     * arrow on the first page, then the adapter gets the items and loading stops. On an empty
     * page, loading is not turned off here and the empty view is shown instead.
     */
    private fun loadPage(page: Int) {
        val displayedItems = riderPager.loadPage(page)
        val hasItems = displayedItems.isNotEmpty()

        if (!hasItems) {
            groupList.showEmptyView(applicationContext.getString(R.string.empty_group_riders))
            return
        }

        currentPage = page

        binding.paginationDown.visibility = if (riderPager.isLastPage) View.INVISIBLE else View.VISIBLE
        binding.paginationUp.visibility = if (riderPager.isFirstPage) View.INVISIBLE else View.VISIBLE
        dataAdapter.updateItems(displayedItems)
        groupList.setLoading(false)
    }

    /**
     * Rebuilds the buffer from the complete visible-member list as a single source page. For
     * example, 5 riders give totalResults 5 and totalPages 1. The items are then cleared and
     * refilled before the reload.
     */
    private fun onRidersChanged() {
        val riders = GalraNorDomain.getVisibleMembers()

        riderPager.setSource(ExploreFeedProvider.Pagination(
            page = 1,
            pageSize = 20,
            totalPages = 1,
            totalResults = riders.size
        ))
        riderPager.getItems().clear()
        riderPager.getItems().addAll(riders)

        // The reload is posted to the UI thread because it touches views.
        runOnUiThread {
            showLoadingAndReload()
        }
    }

    /**
     * Reloads currentPage rather than page 1, so the user stays on the same page after membership
     * changes.
     */
    private fun showLoadingAndReload() {
        groupList.setLoading(true)
        loadPage(currentPage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMySpinGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.navigationBar.setOnOptionClickedListener(navigationListener)
        binding.paginationUp.setOnClickListener(::onPreviousClicked)
        binding.paginationDown.setOnClickListener(::onNextClicked)

        // Evaluated once in onCreate, before onResume loads any data into riderPager.
        val focusedView = if (riderPager.isLastPage) binding.navigationBar.binding.firstImageContainer else binding.paginationDown
        setFocusedView(focusedView)

        // groupList and dataAdapter are assigned here because loadPage, which first runs in
        // onResume, uses both.
        groupList = binding.myspinGroupListComponent
        dataAdapter = MySpinGroupListAdapter()
        groupList.setupComponentList(dataAdapter)
    }

    override fun onPause() {
        // The observer is removed before super.onPause, so no member or visibility callbacks reach
        // a paused screen.
        GalraNorDomain.removeObserver(galraNorListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // The current visibility is applied before subscribing, and then page 1 is loaded, so each
        // resume starts at the first page.
        GalraNorDomain.let {
            updateVisibility(it.isVisible)
            it.addObserver(galraNorListener)
        }
        groupList.setLoading(true)
        loadPage(1)
    }

    companion object {
        fun launch(context: Context): Intent {
            // FLAG_ACTIVITY_NEW_TASK lets MySpinBrowseActivity start this screen from its
            // application context.
            val intent = Intent(context, MySpinGroup::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return intent
        }
    }

    /**
     * The error is shown only when visible is true; a false value does not clear an error view
     * already shown.
     */
    override fun setNetworkNotAvailableBannerVisibility(visible: Boolean) {
        if (visible) {
            groupList.showErrorView(getString(R.string.error_no_internet))
        }
    }

    override fun showInternetErrorMessage() {
        showCommonAlert(getString(R.string.global_internet_needed_info_dialog))
    }
}
