/*
 * Oembed payload that adds four private event date and time strings, each defaulting to empty.
 */
package app.dto

import com.google.gson.annotations.SerializedName

/**
 * The generated equals and hashCode compare only these four strings, not inherited state.
 */
data class EventOembedData(
        @SerializedName("startDate")
        private var startDate: String = "",
        @SerializedName("endDate")
        private var endDate: String = "",
        @SerializedName("startTime")
        private var startTime: String = "",
        @SerializedName("endTime")
        private var endTime: String = "",
) : OembedDto2()
