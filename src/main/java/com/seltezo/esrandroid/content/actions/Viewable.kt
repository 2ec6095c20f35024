/*
 * Records a view of one content item and opens the full-screen screen that matches its type.
 * Calling open raises the in-memory counter, sends a TapViewButton analytics event with the item's
 * id and content type, and then picks a destination from the type.
 */
package com.seltezo.esrandroid.content.actions

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import android.content.Context
import androidx.annotation.DrawableRes
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import actions.ContentAction
import org.json.JSONObject

@Serializable
data class Viewable(
    @SerialName("id") val id: Int,
    @SerialName("contentType") val type: ContentType,
    val initialViews: Int,
) : ContentAction {
    /**
     * Starts at initialViews and only grows through open. It lives outside the constructor, so the
     * data-class equals, hashCode and copy ignore it, and a copy starts again from initialViews.
     */
    private var viewCount: Int = initialViews

    fun getViewCount(): Int = viewCount

    @DrawableRes
    fun getIcon(): Int? = R.drawable.ic_outline_view

    fun getActionLabel(context: Context): String = context.getString(R.string.verb_action_open)

    fun open(context: Context, source: AnalyticsEventName) {
        viewCount++
        ActionEvent(source.amplitude).send(
            AnalyticsEventName.TapViewButton,
            toJson())

        // User items open a profile and the listed types open the story screen. Any other type
        // opens nothing, but the count and the event above have already happened by then.
        when(type) {
            ContentType.User -> PortraitFullScreenActivity.open(
                context,
                DisplayFragment.Profile(id)
            )
            ContentType.Bike,
            ContentType.Event,
            ContentType.Place,
            ContentType.Route,
            ContentType.Review,
            ContentType.HowTo,
            ContentType.Video,
            ContentType.Story,
            ContentType.Comment,
            ContentType.Message -> PortraitFullScreenActivity.open(
                context,
                DisplayFragment.Story(
                    id
                )
            )
            else -> {}
        }
    }

    private fun toJson() = JSONObject().also {
        it.put("resource_id", id)
        it.put("ctype", type.apiName)
    }
}
