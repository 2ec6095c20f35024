/*
 * Translates a FeedSource into an analytics screen event and into an endpoint name string. Both
 * are exhaustive when expressions over the sealed class with no else branch, so adding a
 * FeedSource subclass fails compilation until both mappings cover it. Parameters carried by
 * data-class sources are ignored, so every UserPosts source maps to the same values whatever its
 * userId or filter.
 */
package feed

import app.analytics.AnalyticsEventName

/**
 * Each of the sixteen subclasses gets its own event. Nearby maps to ScreenNearby rather than a
 * ScreenFeed-prefixed name.
 */
fun FeedSource.toAnalyticsSource(): AnalyticsEventName = when (this) {
    is FeedSource.Fresh -> AnalyticsEventName.ScreenFeedFresh
    is FeedSource.Featured -> AnalyticsEventName.ScreenFeedFeatured
    is FeedSource.Team -> AnalyticsEventName.ScreenFeedTeam
    is FeedSource.Nearby -> AnalyticsEventName.ScreenNearby
    is FeedSource.UserPosts -> AnalyticsEventName.ScreenFeedUserPosts
    is FeedSource.UserBikes -> AnalyticsEventName.ScreenFeedUserBikes
    is FeedSource.UserRoutes -> AnalyticsEventName.ScreenFeedUserRoutes
    is FeedSource.UserGarage -> AnalyticsEventName.ScreenFeedUserGarage
    is FeedSource.UserFollowing -> AnalyticsEventName.ScreenFeedUserFollowing
    is FeedSource.UserFollowers -> AnalyticsEventName.ScreenFeedUserFollowers
    is FeedSource.UserFriends -> AnalyticsEventName.ScreenFeedUserFriends
    is FeedSource.Search -> AnalyticsEventName.ScreenFeedSearch
    is FeedSource.Inbox -> AnalyticsEventName.ScreenFeedInboxMessages
    is FeedSource.SentMessages -> AnalyticsEventName.ScreenFeedSentMessages
    is FeedSource.Comments -> AnalyticsEventName.ScreenFeedComments
    is FeedSource.Location -> AnalyticsEventName.ScreenFeedLocation
}



/**
 * Maps FeedSource to its API endpoint name.
 */
fun FeedSource.toEndpointName(): String {
    // Most names are the subclass name in lower case. The exceptions are UserGarage, which becomes
    // "mygarage", UserFollowing and UserFollowers, which drop the user prefix, and SentMessages,
    // which becomes "sent". For example, Search("bikes", emptyList()) yields just "search",
    // without the term.
    return when (this) {
        is FeedSource.Featured -> "featured"
        is FeedSource.Fresh -> "fresh"
        is FeedSource.Team -> "team"
        is FeedSource.Nearby -> "nearby"
        is FeedSource.Comments -> "comments"
        is FeedSource.Location -> "location"
        is FeedSource.UserPosts -> "userposts"
        is FeedSource.UserBikes -> "userbikes"
        is FeedSource.UserRoutes -> "userroutes"
        is FeedSource.UserGarage -> "mygarage"
        is FeedSource.UserFriends -> "userfriends"
        is FeedSource.UserFollowing -> "following"
        is FeedSource.UserFollowers -> "followers"
        is FeedSource.Search -> "search"
        is FeedSource.Inbox -> "inbox"
        is FeedSource.SentMessages -> "sent"
    }
}
