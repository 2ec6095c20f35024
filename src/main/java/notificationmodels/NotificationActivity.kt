/*
 * Holds one notification entry as parsed by Gson from its JSON field names, and converts it into a
 * row for the notification list.
 */
package notificationmodels

import com.google.gson.annotations.SerializedName
import app.dto.DisplayImageDto
import com.seltezo.esrandroid.R
import notificationlist.NotificationListItem

data class NotificationActivity(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String,
    @SerializedName("linkType") val linkType: String,
    @SerializedName("link") val link: String,
    @SerializedName("createdOn") val createdOn: Long,
    @SerializedName("displayImage") val displayImage: DisplayImageDto,
    @SerializedName("displayText") val displayText: String,
    @SerializedName("read") val read: Boolean
) {
    /**
     * Only the id, display text, thumbnail and link carry over. Type, linkType, createdOn and read
     * are dropped, and every row gets the same layout.
     */
    fun toViewModel(): NotificationListItem {
        return NotificationListItem(
            id = id,
            text = displayText,
            layout = R.layout.notifications_itemvm_layout,
            thumb = displayImage.thumb,
            destContentLink = link
        )
    }
}
