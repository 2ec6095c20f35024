/*
 * Gson-mapped event timing: four private strings under the startDate, endDate, startTime and
 * endTime keys, plus public epoch values starts and ends, where ends may be null.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class EventDataDto (
        @SerializedName("startDate")
        private val startDate_Legacy: String = "",
        @SerializedName("endDate")
        private val endDate_Legacy: String? = null,
        @SerializedName("startTime")
        private val startTime: String = "",
        @SerializedName("endTime")
        private val endTime: String? = null,
        @SerializedName("startDateEpoch")
        val starts: Long = 0,
        @SerializedName("endDateEpoch")
        val ends: Long? = null,
) {
        /**
         * Prints every constructor property, including the private ones, in the order they are
         * declared.
         */
        override fun toString(): String = "EventDataDto(" +
                "startDate_Legacy=$startDate_Legacy, endDate_Legacy=$endDate_Legacy, " +
                "startTime=$startTime, endTime=$endTime, " +
                "starts=$starts, ends=$ends)"
}
