package notificationlist

import androidx.annotation.LayoutRes

/**
 * A row of the notifications list: a notification (text, thumbnail, the link it opens) or a
 * section header (title only), each with the layout it is shown in.
 */
data class NotificationListItem(
    val id: String?,
    val text: String?,
    @LayoutRes val layout: Int,
    val thumb: String?,
    val destContentLink: String?,
) {
    /** A section header. */
    constructor(id: String?, title: String, @LayoutRes layoutId: Int) : this(id, title, layoutId, null, null)
}
