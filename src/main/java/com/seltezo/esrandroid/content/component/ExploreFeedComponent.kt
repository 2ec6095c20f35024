/*
 * Hosts a feed list inside a FrameLayout and switches between the list, a loading spinner, an
 * error remedy and an empty remedy. Assigning feedManagerConfiguration wires everything together.
 * It registers FeedCallbackImpl with the provider, builds the adapter over the shared feedItems
 * list, and sets the layout manager and decorations by scroll direction. It also adds a scroll
 * listener when the provider is paginated. The provider then reports through the callback, which
 * changes feedItems, notifies the adapter and flips view visibility.
 */
package com.seltezo.esrandroid.content.component

import app.recycler.HorizontalSpaceItemDecoration
import app.recycler.RecyclerSnapHelper
import app.feed.FeedManagerConfig
import app.future.ExploreFeedScrollListener
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.FeedObserver
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.uicomponents.remedy.RemedyView
import feed.Orientation

class ExploreFeedComponent : FrameLayout {
    private lateinit var feedView: RecyclerView
    private lateinit var errorView: RemedyView
    private lateinit var emptyView: RemedyView
    private lateinit var loadingView: ProgressBar

    private lateinit var dataAdapter: FeedAdapter
    private var feedProvider: ExploreFeedProvider? = null

    /**
     * Assigning null stores null and returns early, so the adapter, decorations and listeners from
     * any earlier configuration stay in place. The child views must already be bound before a
     * non-null value is assigned, because the setter uses them directly.
     */
    var feedManagerConfiguration: FeedManagerConfig? = null
        set(value) {
            field = value
            val notNullConfig = feedManagerConfiguration ?: return

            setLoading(true)
            setFeedProvider(notNullConfig.feedProvider)

            // The adapter is handed the feedItems list, which the callback later fills before
            // notifying the adapter of the change.
            dataAdapter = FeedAdapter(notNullConfig.feedProvider.feedSource, feedItems, notNullConfig.style.cardConfig, notNullConfig.style.cardConfig.hideUserCell)
            feedView.apply {
                adapter = dataAdapter
                layoutManager = recyclerLayoutManager

                // Horizontal feeds get gutter spacing and snapping between items; any other
                // direction gets vertical dividers.
                if (notNullConfig.style.scrollDirection == Orientation.Horizontal) {
                    val gutterSize = resources.getDimensionPixelSize(R.dimen.page_gutter)
                    addItemDecoration(HorizontalSpaceItemDecoration(gutterSize, 0))
                    val snap = RecyclerSnapHelper()
                    snap.attachToRecyclerView(this)
                } else {
                    addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                }
            }

            errorView.remedy = notNullConfig.style.errorRemedy
            emptyView.remedy = notNullConfig.style.emptyRemedy

            // Only paginated providers are handed to a scroll listener on the list; a
            // non-paginated feed instead has nested scrolling turned off.
            if (notNullConfig.feedProvider.isPaginated) {
                val feedScrollListener = ExploreFeedScrollListener(notNullConfig.feedProvider, 10)
                feedView.addOnScrollListener(feedScrollListener)
            } else {
                feedView.isNestedScrollingEnabled = false
            }
        }

    /**
     * Falls back to the vertical layout whenever no configuration or scroll direction is set.
     */
    private val layout: Int
        @LayoutRes get() = feedManagerConfiguration?.style?.scrollDirection?.layout ?: Orientation.Vertical.layout

    private val layoutOrientation: Int
        get() = feedManagerConfiguration?.style?.scrollDirection?.layoutDirection ?: RecyclerView.VERTICAL

    /**
     * Builds a new, non-reversed LinearLayoutManager on each read, oriented by layoutOrientation,
     * which defaults to vertical.
     */
    private val recyclerLayoutManager: LinearLayoutManager
        get() {
            return LinearLayoutManager(context, layoutOrientation, false)
        }

    // Data objects
    private var loading = false
    /**
     * Completion lambda stored by requestRefresh; whichever callback arrives next runs it once and
     * then clears it.
     */
    private var refreshComplete: (() -> Unit)? = null
    /**
     * Backing list for the adapter; only FeedCallbackImpl changes it, and the adapter must be
     * notified after each change.
     */
    private val feedItems: ArrayList<FeedItemViewModel> = arrayListOf()

    // Callback
    private val feedCallback = FeedCallbackImpl()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        bindViews(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        bindViews(context, attrs)
    }

    /**
     * Inflates the layout into this view and looks up the four child views held by the lateinit
     * fields; every later method relies on them being set.
     */
    private fun bindViews(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(layout, this)

        feedView = findViewById(R.id.feed_list)
        errorView = findViewById(R.id.error_remedy)
        emptyView = findViewById(R.id.empty_remedy)
        loadingView = findViewById(R.id.loading_view)
    }

    /**
     * Keeps the spinner's visibility and the loading flag in step.
     */
    private fun setLoading(loading: Boolean) {
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        this.loading = loading
    }

    /**
     * Receives provider results; each handler ends loading, shows exactly one of the list, error
     * or empty views, and runs any pending refresh lambda.
     */
    private inner class FeedCallbackImpl : FeedObserver {
        override fun onItemsLoaded(
            pagination: ExploreFeedProvider.Pagination,
            items: ArrayList<FeedItemViewModel>
        ) {
            setLoading(false)

            feedView.visibility = View.VISIBLE
            errorView.visibility = View.GONE
            emptyView.visibility = View.GONE

            refreshComplete?.let {
                it()
                refreshComplete = null
            }

            // A first page replaces everything and redraws the whole list. Later pages append and
            // announce only the new range; for example, with 20 items held and 10 arriving,
            // positions 20 through 29 are inserted.
            if (pagination.isFirstPage) {
                feedItems.clear()
                feedItems.addAll(items)
                dataAdapter.notifyDataSetChanged()
            } else {
                val currentEnd = feedItems.size
                feedItems.addAll(items)
                dataAdapter.notifyItemRangeInserted(currentEnd, items.size)
            }
        }

        override fun onError(e: Exception) {
            setLoading(false)

            loadingView.visibility = View.GONE
            errorView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            feedView.visibility = View.GONE

            refreshComplete?.let {
                it()
                refreshComplete = null
            }
        }

        override fun onEmpty() {
            setLoading(false)

            loadingView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            errorView.visibility = View.GONE
            feedView.visibility = View.GONE

            refreshComplete?.let {
                it()
                refreshComplete = null
            }
        }
    }

    /**
     * A null provider is ignored, so the previous provider stays in use.
     */
    private fun setFeedProvider(newProvider: ExploreFeedProvider?) {
        if (newProvider == null) {
            return
        }

        newProvider.addObserver(feedCallback)
        feedProvider = newProvider
    }

    /**
     * With no provider set, nothing loads, but the lambda is still kept until some callback fires.
     */
    fun requestRefresh(refreshComplete: () -> Unit) {
        feedProvider?.loadFirstPage()
        this.refreshComplete = refreshComplete
    }
}
