/*
 * Converts TimePeriod values to and from lowercase strings, so kotlinx.serialization writes them
 * as plain strings. Both directions use the same four pairs, so a value that is written is read
 * back unchanged.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor

object TimePeriodSerializer : KSerializer<TimePeriod> {

    override fun deserialize(decoder: Decoder): TimePeriod {
        val period = decoder.decodeString()
        // The match is case-sensitive, so any other string, such as "Hour" or "year", throws
        // AssertionError rather than returning a default.
        return when (period) {
            "hour" -> TimePeriod.HOUR
            "day" -> TimePeriod.DAY
            "week" -> TimePeriod.WEEK
            "month" -> TimePeriod.MONTH
            else -> throw AssertionError("Unknown time period $period")
        }
    }

    override fun serialize(encoder: Encoder, obj: TimePeriod) {
        val period = when (obj) {
            TimePeriod.HOUR -> "hour"
            TimePeriod.DAY -> "day"
            TimePeriod.WEEK -> "week"
            TimePeriod.MONTH -> "month"
        }
        encoder.encodeString(period)
    }

    /**
     * The STRING kind matches the encodeString and decodeString calls above.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("TimePeriod", PrimitiveKind.STRING)
}
