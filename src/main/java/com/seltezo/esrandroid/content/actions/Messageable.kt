/*
 * Serializable action offering to message one recipient: getLabel builds its display text, and
 * compose logs the tap and then opens the compose screen addressed to that recipient.
 */
package com.seltezo.esrandroid.content.actions

import actions.Actionable
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import android.content.Context
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import kotlinx.serialization.Serializable
import org.json.JSONObject

@Serializable
data class Messageable(
    private val recipient: String,
) : Actionable {
    override val icon: Int?
        get() = R.drawable.ic_outline_message_24

    /**
     * The string resource acts as a format pattern, with the recipient as its single argument.
     */
    fun getLabel(context: Context): String =
        String.format(
            context.getString(R.string.verb_action_message_user),
            recipient,
        )

    fun compose(context: Context, source: AnalyticsEventName) {
        val params = JSONObject().apply {
            put("recipient_name", recipient)
        }

        ActionEvent(source.amplitude).send(AnalyticsEventName.TapCreateMessageButton, params)

        ComposeActivity.startCompose(context, arrayListOf(recipient))
    }
}
