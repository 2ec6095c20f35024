/*
 * Maps TimePeriod to and from lowercase strings. deserialize reads one string and matches it
 * against the four names, and serialize writes the matching name. Each value therefore
 * round-trips; for example, TimePeriod.WEEK becomes "week" and decodes back to WEEK.
 */
package app.challenge

import com.seltezo.esrandroid.model.gaming.TimePeriod
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object TimePeriodSerializer : KSerializer<TimePeriod> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("TimePeriod", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): TimePeriod {
        val timePeriodStr = decoder.decodeString()
        // Matching is exact and case-sensitive, so "Day" or an empty string throws an
        // AssertionError that includes the text it read.
        return when (timePeriodStr) {
            "hour" -> TimePeriod.HOUR
            "day" -> TimePeriod.DAY
            "week" -> TimePeriod.WEEK
            "month" -> TimePeriod.MONTH
            else -> throw AssertionError("Unknown time period " + timePeriodStr)
        }
    }

    override fun serialize(encoder: Encoder, value: TimePeriod) {
        // The when over the enum has no else, so a new TimePeriod constant stops compilation until
        // it gets a string here. Without a matching case in deserialize, that value would encode
        // but throw when decoded.
        encoder.encodeString(when (value) {
            TimePeriod.HOUR -> "hour"
            TimePeriod.DAY -> "day"
            TimePeriod.WEEK -> "week"
            TimePeriod.MONTH -> "month"
        })
    }
}
