/*
 * Loads one page at a time of a server feed chosen by a FeedSource and pushes the results to
 * registered FeedObservers. Adding the first observer loads page 1, and loadNextPage and
 * previousPage move currentPage and request the neighbouring page. loadPage picks the ContentApi
 * call for the source, and each completed Task goes to parsePayload. That either reports an error
 * or stores the server's Pagination and hands the mapped items to publishItems, which tells
 * observers onEmpty or onItemsLoaded.
 */
package com.seltezo.esrandroid.content

import com.seltezo.esrandroid.content.api.ContentApi
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.enumerations.Mailbox
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.google.android.gms.maps.model.LatLng
import app.dto.toViewModel
import feed.FeedSource
import feed.Paging
import feed.toEndpointName
import com.google.android.gms.tasks.Task
import app.future.ObserverList
import app.future.Subscribable
import app.api.response.FeedResponsePayload

class ExploreFeedProvider(val feed: FeedSource, private val paginatedBy: Paging) :
    Subscribable<FeedObserver> {

    val feedSource: FeedSource
        get() = feed


    /**
     * Items per request: the page size for endless paging, the item count for fixed paging; each
     * Pagination also stores it.
     */
    private val pageSize: Int
        get() {
            return when (paginatedBy) {
                is Paging.Endless -> paginatedBy.pageSize
                is Paging.Fixed -> paginatedBy.items
            }
        }

    val isPaginated: Boolean
        get() {
            // Fixed paging is a single page, so loadNextPage never moves past it.
            return paginatedBy !is Paging.Fixed
        }

    class NoResultsException : Exception()

    /**
     * Holds the page data the server reports; page numbers start at 1.
     */
    data class Pagination(val page: Int, val pageSize: Int, val totalPages: Int, val totalResults: Int) {
        val isFirstPage: Boolean
            get() = page == 1

        val isLastPage: Boolean
            get() = page == totalPages

        val hasResults: Boolean
            get() = totalResults > 0
    }

    private val contentApi: ContentApi = ContentApi()
    private val observers = ObserverList<FeedObserver>(feed.toEndpointName())
    private var currentPage: Int = 0
    private var items: ArrayList<FeedItemViewModel> = ArrayList()

    /**
     * Holds this until the first response: page 0 and totalPages 0 make isLastPage true, so
     * loadNextPage does nothing before a load arrives.
     */
    var pagination: Pagination = Pagination(0, pageSize, 0, 0)
        private set

    /**
     * Sends each observer a new plain Exception; the Task's own exception and message are not
     * passed on.
     */
    private object FeedFailureNotifier: (FeedObserver) -> Unit {
        override fun invoke(observer: FeedObserver) {
            observer.onError(Exception())
        }
    }

    private fun loadUserFeed(feedName: String,
                             userId: Int,
                             forPage: Int,
                             filter: List<ContentType>
    ) {

        log(" Getting the user feed - $feedName for uid = $userId")

        // As in every loader here, parsePayload handles the result in continueWith, which on Play
        // Services Tasks runs on the main thread when no executor is given.
        contentApi.getUserFeed(feedName, userId, filter, forPage, pageSize)
            .continueWith {
                log("I got a response - Exception = null? ${it.exception == null}")
                parsePayload(it)
            }
    }

    private fun loadPage(forPage: Int) {
        log("loading page $forPage")
        // Nearby and Location share the location request; of the user feeds only UserGarage and
        // UserPosts pass their content-type filter, and the rest send an empty list.
        when (feed) {
            is FeedSource.Fresh,
            FeedSource.Featured,
            FeedSource.Team -> {
                loadDefaultFeed(forPage)
            }
            is FeedSource.Nearby -> {
                loadNearby(forPage, feed.latLng)
            }
            is FeedSource.Location -> {
                loadNearby(forPage, feed.latLng)
            }
            is FeedSource.UserFollowers -> {
                loadUserFeed(feed.toEndpointName(), feed.userId, forPage, emptyList())
            }

            is FeedSource.UserFriends -> {
                loadUserFeed(feed.toEndpointName(), feed.userId, forPage, emptyList())
            }

            is FeedSource.UserFollowing -> {
                loadUserFeed(feed.toEndpointName(), feed.userId, forPage, emptyList())
            }

            is FeedSource.UserGarage -> {
                loadUserFeed(feed.toEndpointName(), feed.userId, forPage, feed.filter)
            }

            is FeedSource.UserRoutes -> {
                loadUserFeed(feed.toEndpointName(), feed.userId, forPage, emptyList())
            }

            is FeedSource.UserBikes -> {
                loadUserFeed(feed.toEndpointName(), feed.userId, forPage, emptyList())
            }
            is FeedSource.UserPosts -> {
                loadUserFeed(feed.toEndpointName(), feed.userId, forPage, feed.filter)
            }
            is FeedSource.Comments -> {
                // Comment and mailbox requests send only the page number, with no page size.
                loadStory(feed.storyId, forPage)
            }

            is FeedSource.Search -> {
                loadSearch(feed.term, forPage)
            }
            is FeedSource.Inbox -> {
                loadMailbox(Mailbox.Inbox, forPage)
            }
            is FeedSource.SentMessages -> {
                loadMailbox(Mailbox.Sent, forPage)
            }
        }
    }

    // Messages are not written anywhere; only the friends-feed check remains.
    private fun log(message: String) {
        if (feed !is FeedSource.UserFriends) {
        }
    }

    fun parsePayload(payload: Task<FeedResponsePayload>) {

        log("parsing payload")
        // A failed Task ends here: observers get onError, and pagination and items stay as they
        // were.
        payload.exception?.let {
            log("exception = ${it.localizedMessage ?: "no message"}")
            observers.notifyObservers(
                FeedFailureNotifier,
                "Feed exception ${it.localizedMessage ?: "no localized message"}"
            )
            return
        }

        log("payload result is null? ${payload.result == null} - ${payload.result}")
        val response = payload.result
        log("Result: ${response.items.size} and they are \n\n${response.items.firstOrNull()}")
        // The server's page number is stored, not currentPage, so isLastPage follows what the
        // response reports.
        pagination = Pagination(
            response.page,
            pageSize,
            response.totalPages,
            response.totalItemCount
        )

        val vms = response.items.map { it.toViewModel() }
        publishItems(ArrayList(vms))
        log("Result: $items")
    }

    private fun loadPageNumber(newPage: Int) {
        // currentPage changes when the request is sent, not when its response arrives.
        currentPage = newPage
        loadPage(newPage)
    }

    private fun loadStory(storyId: Int, forPage: Int) {
        contentApi.getComments(storyId, forPage)
            .continueWith {
                parsePayload(it)
            }
    }

    private fun loadNearby(forPage: Int, location: LatLng) {
        contentApi.getNearbyFeed(feed.toEndpointName(), location, forPage, pageSize)
            .continueWith {
                parsePayload(it)
            }
    }

    private fun loadMailbox(mailbox: Mailbox, forPage: Int) {
        contentApi.getMailbox(mailbox, forPage)
            .continueWith { parsePayload(it) }
    }

    private fun loadDefaultFeed(forPage: Int) {
        contentApi.getFeed(feed.toEndpointName(), forPage, pageSize)
            .continueWith {
                parsePayload(it)
            }
    }

    private fun loadSearch(forTerm: String, forPage: Int) {
        contentApi.searchFeed(forTerm, forPage, pageSize)
            .continueWith { parsePayload(it) }
    }

    fun loadNextPage() {
        // After a response for page 2 of 5, this requests page currentPage + 1 = 3; on page 5 of
        // 5, or with fixed paging, nothing happens.
        if (!pagination.isLastPage && isPaginated) loadPageNumber(currentPage + 1)
    }

    /** Goes back one page; nothing before the second page. */
    fun previousPage() {
        if (currentPage > 1) loadPageNumber(currentPage - 1)
    }

    /** The items of the page loaded last. */
    fun currentItems(): ArrayList<FeedItemViewModel> = items

    fun loadFirstPage() {
        loadPageNumber(1)
    }

    fun publishItems(newItems: ArrayList<FeedItemViewModel>) {
        log("Current Items set - ${newItems.size}")
        // Items are swapped for the new list even when the feed is empty, so currentItems returns
        // whatever list was published last.
        items = newItems
        log("pagination is $pagination")
        // Emptiness follows pagination.hasResults, so with a totalItemCount of 0 observers get
        // onEmpty and never onItemsLoaded.
        if (!pagination.hasResults) {
            observers.notifyObservers({
                log("feed empty in the observer")
                it.onEmpty()
            }, "feed empty")
            return
        }
        observers.notifyObservers({
            log("sending ${newItems.size} items to the observers - there are ${observers.size()} classes observing")
            it.onItemsLoaded(pagination, newItems)
        }, "feed updated with ${newItems.size}")
    }


    override fun addObserver(observer: FeedObserver) {
        observers.addObserver(observer)
        // Only the first observer starts a load of page 1; later ones do not trigger a request.
        if (observers.size() == 1) loadPageNumber(1)
    }

    override fun removeObserver(observer: FeedObserver) {
        // Removing an observer does not cancel a request in flight.
        observers.removeObserver(observer)
    }
}
