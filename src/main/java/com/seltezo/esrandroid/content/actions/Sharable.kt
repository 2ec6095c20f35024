/*
 * Describes content that can be shared: share logs a share-tap analytics event with the permalink,
 * title and image, then opens the system chooser with the permalink as plain text.
 */
package com.seltezo.esrandroid.content.actions

import android.content.Context
import android.content.Intent
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import actions.ActionItem
import com.seltezo.esrandroid.R
import kotlinx.serialization.Serializable
import org.json.JSONObject

@Serializable
data class Sharable(
        val permalink: String,
        val title: String?,
        val image: String?,
        val subtitle: String?
) : ActionItem {

    private fun toJson(): JSONObject {
        // The subtitle is left out of the analytics payload, and the permalink goes under
        // resource_url.
        return JSONObject().apply { put("resource_url", permalink); put("title", title); put("image", image) }
    }

    val icon: Int? get() = R.drawable.ic_outline_share_24
    fun getActionLabel(context: Context) = context.getString(R.string.verb_action_share)

    fun share(context: Context, source: AnalyticsEventName) {
        // Tracking runs before the chooser opens, so the tap is logged even if the user cancels.
        ActionEvent(source.amplitude).track(AnalyticsEventName.TapShareButton, toJson())

        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, permalink)
            putExtra(Intent.EXTRA_TITLE, title)
            type = "text/plain"
        }

        // The chooser shows the app picker each time instead of using a remembered default app.
        val shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.intent_share))
        context.startActivity(shareIntent)
    }
}
