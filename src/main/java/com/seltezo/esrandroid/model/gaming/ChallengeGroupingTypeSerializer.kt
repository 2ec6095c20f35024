/*
 * Maps each ChallengeGroup.GroupingType value to a string discriminator and back, using the
 * DiscriminatedPayload helpers. Deserialization switches on the decoded discriminator.
 * Serialization builds a payload from the same strings. The two tables must agree, or a written
 * value will not read back.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.utility.DiscriminatedPayload
import com.seltezo.esrandroid.utility.decodeFromPayload
import com.seltezo.esrandroid.utility.encodeToPayload

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor

object ChallengeGroupingTypeSerializer : KSerializer<ChallengeGroup.GroupingType> {
    override fun deserialize(decoder: Decoder): ChallengeGroup.GroupingType {
        val msg = decoder.decodeFromPayload()
        // The accepted strings are "inline", "navigation" and "section". Anything else, such as
        // "tab", throws AssertionError.
        return when (msg.discriminator) {
            "inline" -> ChallengeGroup.GroupingType.INLINE
            "navigation" -> ChallengeGroup.GroupingType.NAVIGATION
            "section" -> ChallengeGroup.GroupingType.SECTION
            else -> throw AssertionError("Unknown discriminator '${msg.discriminator}'")
        }
    }

    /**
     * The descriptor presents the value as a string primitive named "GroupingType".
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("GroupingType", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ChallengeGroup.GroupingType) {
        // Branch order does not matter here. Only the string for each value has to match
        // deserialize.
        encoder.encodeToPayload(value) {
            when (it) {
                ChallengeGroup.GroupingType.INLINE -> DiscriminatedPayload("inline")
                ChallengeGroup.GroupingType.SECTION -> DiscriminatedPayload("section")
                ChallengeGroup.GroupingType.NAVIGATION -> DiscriminatedPayload("navigation")
            }
        }
    }
}
