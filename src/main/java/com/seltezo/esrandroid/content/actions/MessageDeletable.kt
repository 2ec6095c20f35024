/*
 * Serializable deletion action for one message: delete logs an analytics event describing the
 * message and its mailbox, then hands off to ContentApi.moveMessage and returns that Task, so
 * callers observe the outcome asynchronously.
 */
package com.seltezo.esrandroid.content.actions

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import com.seltezo.esrandroid.content.api.ContentApi
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.enumerations.Mailbox
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.json.JSONObject
import com.google.android.gms.tasks.Task

@Serializable
class MessageDeletable(
    // Serialized next to the base class's own "id" field
    @SerialName("mid")
    override val resourceId: Int,
    private val messageStore: Mailbox,
) : Deletable(resourceId) {
    override fun delete(source: AnalyticsEventName, contentType: ContentType): Task<Boolean> {
        val params = JSONObject().apply {
            put("resource_id", resourceId)
            put("ctype", ContentType.Message.apiName)
            put("message_store", messageStore.apiName)
        }

        // The event is sent before the API call starts, so it is recorded even if the move later
        // fails.
        ActionEvent(source.amplitude).send(AnalyticsEventName.TapDeleteButton, params)

        return ContentApi().moveMessage(resourceId, messageStore)
    }
}
