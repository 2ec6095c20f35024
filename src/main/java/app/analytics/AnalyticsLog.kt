package app.analytics

import org.json.JSONObject

/**
 * A gaming event; with a game id it goes out with that id under "game_id".
 */
open class AnalyticsLog(private val gameId: String? = null) : Analytics() {
    override val prefix: String
        get() = "gaming:"

    override fun addProperties(properties: JSONObject): JSONObject {
        gameId?.let { properties.put("game_id", it) }
        return super.addProperties(properties)
    }

    fun logScreen(screen: GameScreen) = track(screen.event)

    enum class GameScreen(val event: AnalyticsEventName) {
        GameLandingPage(AnalyticsEventName.SCREEN_GAMING_GAME_DETAIL),
        TermsFragment(AnalyticsEventName.SCREEN_GAMING_RULES),
    }
}
