/*
 * Feed item whose event timing is read from the JSON key "data".
 */
package app.dto

import com.google.gson.annotations.SerializedName

class EventDataWrapper : PlainFeedItem() {
    @SerializedName("data")
    var data: EventDataDto? = null
        /**
         * Other code can only read it; deserialization fills it in.
         */
        private set
}
