package app.core

import android.net.Uri
import app.route.DeepLink

/**
 * Turns a link into the screen it names: a web link (https://host/story/12), an app link
 * (scheme://story/12, where the host is the section) or a push notification's link_url.
 * Sections: story/{id}, message/{id}, rider/{id or name}, game/{gameId},
 * challenge/{gameId}/{challengeId}, invite/{id}, local?lat=..&lng=.., and search, lobby, map,
 * feed, profile, settings, notifications. Anything else is not a link of the app: null.
 */
object DeepLinkParser {
    fun parseDeepLink(link: String): DeepLink? {
        val uri = Uri.parse(link)
        val web = uri.scheme == "http" || uri.scheme == "https"
        val segments = (if (web) emptyList() else listOfNotNull(uri.host)) + uri.pathSegments
        val section = segments.firstOrNull()?.lowercase() ?: return null
        val args = segments.drop(1)
        val first = args.firstOrNull()
        return when (section) {
            "story" -> first?.toIntOrNull()?.let { DeepLink.Story(it) }
            "message" -> first?.toIntOrNull()?.let { DeepLink.Message(it) }
            "rider" -> first?.let { it.toIntOrNull()?.let { id -> DeepLink.Rider(id) } ?: DeepLink.RiderName(it) }
            "game" -> first?.let { DeepLink.Game(it) }
            "challenge" -> if (args.size >= 2) DeepLink.Challenge(args[0], args[1]) else null
            "invite" -> first?.let { DeepLink.Invite(it) }
            "local" -> {
                val latitude = uri.getQueryParameter("lat")?.toDoubleOrNull()
                val longitude = uri.getQueryParameter("lng")?.toDoubleOrNull()
                if (latitude != null && longitude != null) DeepLink.LocalSearch(latitude, longitude) else null
            }
            "search" -> DeepLink.Search
            "lobby" -> DeepLink.Lobby
            "map" -> DeepLink.Map2
            "feed" -> DeepLink.Feed
            "profile" -> DeepLink.Profile
            "settings" -> DeepLink.Settings2
            "notifications" -> DeepLink.Notifications
            else -> null
        }
    }
}
