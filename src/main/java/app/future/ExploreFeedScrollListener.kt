package app.future

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.content.ExploreFeedProvider

internal class ExploreFeedScrollListener(
        feedProvider: ExploreFeedProvider,
        loadOffset: Int
) : RecyclerView.OnScrollListener() {

    private var loading = true
    private var lastItemCount = 0

    private val feedProvider: ExploreFeedProvider = feedProvider
    private val loadOffset: Int = loadOffset

    /**
     * True only when the count has dropped to zero from a nonzero previous count.
     */
    private fun isFeedEmpty(rv: LinearLayoutManager): Boolean {
        return rv.itemCount == 0 && rv.itemCount < lastItemCount
    }

    private fun shouldLoadFirstPage(rv: LinearLayoutManager): Boolean {
        return loading && (rv.itemCount > lastItemCount || rv.itemCount == 0)
    }

    private fun shouldLoadNextPage(rv: LinearLayoutManager): Boolean {
        // With 20 items and loadOffset 5, this fires once the last visible position passes 15.
        return !loading && rv.findLastVisibleItemPosition() > rv.itemCount - loadOffset
    }

    override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
    ) {
        super.onScrolled(recyclerView, dx, dy)

        (recyclerView.layoutManager as? LinearLayoutManager).let { rv ->
            if (rv != null) {
                // An emptied feed re-arms the first-page check.
                if (isFeedEmpty(rv)) loading = true
                // A grown item count means the previous page arrived; record it and allow the next
                // request.
                if (shouldLoadFirstPage(rv)) {
                    loading = false
                    lastItemCount = rv.itemCount
                }
                if (shouldLoadNextPage(rv)) {
                    // Set before loading so further scroll events don't request the same page
                    // again.
                    loading = true
                    feedProvider.loadNextPage()
                }
            }
        }
    }
}
