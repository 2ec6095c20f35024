/*
 * Adds "challenge_id" before AnalyticsLog's own properties, uses prefix "challenge:", and hands
 * gameId to AnalyticsLog's constructor.
 */
package app.analytics

import org.json.JSONObject

class ChallengeEvent(
    private val challengeId: String,
    gameId: String
) : AnalyticsLog(gameId) {
    override val prefix: String
        get() = "challenge:"

    override fun addProperties(properties: JSONObject): JSONObject {
        properties.put("challenge_id", challengeId)
        return super.addProperties(properties)
    }
}
