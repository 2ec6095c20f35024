/*
 * Defines a closed set of deep-link targets, so a when over DeepLink can be exhaustive;
 * parameterless targets are singletons, the rest carry ids or names.
 */
package app.route

sealed class DeepLink {
    object Notifications: DeepLink()
    object Search: DeepLink()
    object Settings2: DeepLink()
    object Profile: DeepLink()
    object Map2 : DeepLink()
    object Lobby : DeepLink()
    object Feed : DeepLink()
    data class Challenge(val gameId: String, val challengeId: String): DeepLink()
    data class Invite(val inviteId: String): DeepLink()
    data class Game(val gameId: String): DeepLink()
    data class Message(val contentId: Int): DeepLink()
    data class Story(val storyId: Int): DeepLink()
    data class Rider(val riderId: Int): DeepLink()
    data class RiderName(val name: String): DeepLink()
    /**
     * Latitude and longitude are plain doubles; no range check.
     */
    data class LocalSearch(
        val latitude: Double,
        val longitude: Double
    ): DeepLink()
}
