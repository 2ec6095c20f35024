/*
 * Content item whose event timing comes under JSON key "data".
 */
package app.dto

import com.google.gson.annotations.SerializedName

class EventDetailResponse : ContentItem() {
    /**
     * Reading this before it is assigned throws.
     */
    @SerializedName("data")
    lateinit var eventData: EventDataDto
}
