package notificationmodels

import com.google.gson.annotations.SerializedName as c_2
import app.dto.DisplayImageDto
import com.seltezo.esrandroid.R
import notificationlist.NotificationListItem

data class NotificationActivity(
    @c_2("id") val id: String,
    @c_2("type") val type: String,
    @c_2("linkType") val linkType: String,
    @c_2("link") val link: String,
    @c_2("createdOn") val createdOn: Long,
    @c_2("displayImage") val displayImage: DisplayImageDto,
    @c_2("displayText") val displayText: String,
    @c_2("read") val read: Boolean
) {
    /**
     * Type, linkType, createdOn and read are dropped, and every item uses the same layout.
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
