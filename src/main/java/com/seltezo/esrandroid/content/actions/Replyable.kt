/*
 * Serializable reply action for one recipient: reply logs a reply-tap analytics event, then opens
 * the compose screen in reply mode with the given subject.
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
data class Replyable(
    var recipient: String,
) : Actionable {
    override val icon: Int?
        get() = R.drawable.ic_outline_reply_24

    fun reply(
        context: Context,
        subject: String,
        source: AnalyticsEventName,
    ) {
        val params = JSONObject().apply {
            put("recipient_name", recipient)
        }

        // Logging happens before navigation, so the event is already sent even if starting the
        // reply screen throws.
        ActionEvent(source.amplitude).send(AnalyticsEventName.TapReplyButton, params)

        ComposeActivity.startReply(context, recipient, subject)
    }
}
