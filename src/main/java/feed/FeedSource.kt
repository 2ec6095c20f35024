/*
 * Names where a feed's items come from. Fixed feeds are singleton objects. Other sources are data
 * classes holding what is needed to fetch them: a story id, coordinates, a user id, a search term
 * or content-type filters.
 */
package feed

import com.seltezo.esrandroid.content.enumerations.ContentType
import com.google.android.gms.maps.model.LatLng

/**
 * FeedSource represents different feed data sources.
 */
sealed class FeedSource {
    object Featured : FeedSource()
    object Fresh : FeedSource()
    object Team : FeedSource()
    /**
     * Data-class sources compare by value, so two Comments sources with the same storyId are
     * equal.
     */
    data class Comments(val storyId: Int) : FeedSource()
    data class Location(val latLng: LatLng) : FeedSource()
    data class Nearby(val latLng: LatLng) : FeedSource()

    // User-specific sources
    data class UserPosts(val userId: Int, val filter: List<ContentType> = emptyList()) : FeedSource()
    data class UserBikes(val userId: Int) : FeedSource()
    data class UserRoutes(val userId: Int) : FeedSource()
    /**
     * The filter defaults to an empty list here and on UserPosts, but Search must be given one.
     */
    data class UserGarage(val userId: Int, val filter: List<ContentType> = emptyList()) : FeedSource()
    data class UserFriends(val userId: Int) : FeedSource()
    data class UserFollowing(val userId: Int) : FeedSource()
    data class UserFollowers(val userId: Int) : FeedSource()

    // Search and messaging
    data class Search(val term: String, val filter: List<ContentType>) : FeedSource()
    object Inbox : FeedSource()
    object SentMessages : FeedSource()
}
