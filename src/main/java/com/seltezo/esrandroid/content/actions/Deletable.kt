/*
 * Marks a content item as deletable by its resource id. delete logs a tap event, asks ContentApi
 * to delete the message, and tells motorcycle analytics about the deletion once the request
 * finishes.
 */
package com.seltezo.esrandroid.content.actions

import actions.ContentAction
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import motorcycle.MotorcycleAnalytics
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.api.ContentApi
import com.seltezo.esrandroid.content.enumerations.ContentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.json.JSONObject
import com.google.android.gms.tasks.Task

@Serializable
open class Deletable(@SerialName("id") open val resourceId: Int) : ContentAction {
  open fun delete(source: AnalyticsEventName, contentType: ContentType): Task<Boolean> {
    val parameters = JSONObject()
    parameters.put("resource_id", resourceId)
    ActionEvent(source.amplitude).track(AnalyticsEventName.TapDeleteButton, parameters)

    return ContentApi().deleteMessage(resourceId)
      .continueWith {
        // Bike analytics fire only after a successful delete of Bike content. The same Boolean is
        // then handed back to the caller.
        if (it.result && contentType == ContentType.Bike) {
          MotorcycleAnalytics.instance.onBikeDeleted()
        }

        it.result
      }
  }

  open val deleteIcon: Int?
    get() = R.drawable.ic_baseline_delete_24


}
