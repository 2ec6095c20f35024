/*
 * Callbacks a feed provider calls with an error, a loaded page with its pagination, or an empty
 * feed.
 */
package com.seltezo.esrandroid.content

import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel

interface FeedObserver {
    fun onError(exception: Exception)
    @Suppress("unused")
    fun onItemsLoaded(pagination: ExploreFeedProvider.Pagination, items: ArrayList<FeedItemViewModel>)
    fun onEmpty()
}
