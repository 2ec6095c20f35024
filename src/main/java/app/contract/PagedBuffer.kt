/*
 * Slices an in-memory item list into fixed-size pages, numbered from 1, and calls loadMore when
 * too few items are buffered ahead of the page just read. The page count and the first-page and
 * last-page checks depend on the total from the Pagination source, so they report false and zero
 * until setSource is called.
 */
package app.contract

import com.seltezo.esrandroid.content.ExploreFeedProvider

class PagedBuffer<T>(
    private val itemsPerPage: Int,
    private val loadMore: () -> Unit,
) {
    private var source: ExploreFeedProvider.Pagination? = null
    private var items: ArrayList<T> = ArrayList()
    var currentPage = 1
        private set
    private val prefetchPages: Int = 2

    private fun firstIndex(): Int {
        return (currentPage - 1) * itemsPerPage
    }

    private fun endIndex(): Int {
        return currentPage * itemsPerPage
    }

    // Requests more items once fewer than prefetchPages pages are buffered past the current one.
    private fun shouldPrefetch(): Boolean {
        return !isLastPage && (items.size - endIndex() < (itemsPerPage * prefetchPages))
    }

    val isLastPage: Boolean
        get() = source != null && currentPage == pageCount

    val isFirstPage: Boolean
        get() = source != null && currentPage == 1

    fun loadPage(currentPage: Int): ArrayList<T> {
        this.currentPage = currentPage
        val pageItems = ArrayList<T>()
        if (items.isNotEmpty()) {
            // Clamps the final page: with 10 per page, page 4 and 35 items, the loop reads indices
            // 30 until 35 and returns 5 items; a page lying wholly past the buffer gives an empty
            // list.
            val maxIndex = if (endIndex() > items.size) items.size  else endIndex()
            for (i in firstIndex() until maxIndex) {
                pageItems.add(items[i])
            }
            if (shouldPrefetch()) loadMore()
        }
        return pageItems
    }

    fun setSource(source: ExploreFeedProvider.Pagination?) {
        this.source = source
    }

    /**
     * Returns the buffer itself rather than a copy, so anything added to it is what loadPage later
     * slices.
     */
    fun getItems(): java.util.ArrayList<T>  {
        return items
    }

    /**
     * Rounds up: 25 results at 10 per page gives 2 full pages plus a remainder of 5, so 3 pages.
     */
    val pageCount: Int
        get() {
            var pageCount = 0
            source?.let { source ->
                pageCount = source.totalResults / itemsPerPage
                if (source.totalResults % itemsPerPage != 0) pageCount++
            }
            return pageCount
        }
}
