/*
 * Asks the feed provider for its next page in response to RecyclerView scroll events. The loading
 * flag and lastItemCount form a small state machine. A page request sets loading, and growth in
 * the item count clears it. The next page is requested once the last visible row comes within
 * loadOffset rows of the end.
 */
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

    private fun isFeedEmpty(layoutManager: LinearLayoutManager): Boolean {
        return layoutManager.itemCount == 0 && layoutManager.itemCount < lastItemCount
    }

    private fun shouldLoadFirstPage(layoutManager: LinearLayoutManager): Boolean {
        return loading && (layoutManager.itemCount > lastItemCount || layoutManager.itemCount == 0)
    }

    private fun shouldLoadNextPage(layoutManager: LinearLayoutManager): Boolean {
        // With 20 items and a loadOffset of 5, reaching row 16 is enough, since 16 > 15.
        return !loading && layoutManager.findLastVisibleItemPosition() > layoutManager.itemCount - loadOffset
    }

    override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
    ) {
        super.onScrolled(recyclerView, dx, dy)

        (recyclerView.layoutManager as? LinearLayoutManager).let { layoutManager ->
            if (layoutManager != null) {
                // A list that dropped to zero sets the flag again, so the first-page check below
                // records the empty state.
                if (isFeedEmpty(layoutManager)) loading = true
                if (shouldLoadFirstPage(layoutManager)) {
                    loading = false
                    lastItemCount = layoutManager.itemCount
                }
                if (shouldLoadNextPage(layoutManager)) {
                    loading = true
                    feedProvider.loadNextPage()
                }
            }
        }
    }
}
