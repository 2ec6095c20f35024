package notificationlist

import androidx.annotation.LayoutRes

/**
 * One row of the notifications list: a notification (text, thumbnail, the link it opens) or a
 * section header (title only), each with the layout that shows it.
 */
data class NotificationListItem(
    val id: String?,
    val text: String? = null,
    @LayoutRes val layout: Int,
    val thumb: String? = null,
    val destContentLink: String? = null,
) {
    /** A section header. */
    constructor(id: String?, title: String, @LayoutRes layoutId: Int) : this(id, text = title, layout = layoutId)
}
