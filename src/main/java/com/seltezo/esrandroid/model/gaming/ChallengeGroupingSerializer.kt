/*
 * Maps each ChallengeGrouping value to a string discriminator and back, using the
 * DiscriminatedPayload helpers. Deserialization reads a payload and switches on its discriminator.
 * Serialization builds a payload from the same strings. The two tables must stay in step when a
 * grouping value is added or renamed.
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

object ChallengeGroupingSerializer : KSerializer<ChallengeGroup.ChallengeGrouping> {
    override fun deserialize(decoder: Decoder): ChallengeGroup.ChallengeGrouping {
        val msg = decoder.decodeFromPayload()
        // The accepted strings are "multi_visit", "route" and "mixed". Any other discriminator,
        // for example "loop", throws AssertionError instead of falling back to a default.
        return when (msg.discriminator) {
            "multi_visit" -> ChallengeGroup.ChallengeGrouping.MULTI_VISIT
            "route" -> ChallengeGroup.ChallengeGrouping.ROUTE
            "mixed" -> ChallengeGroup.ChallengeGrouping.MIXED
            else -> throw AssertionError("Unknown discriminator '${msg.discriminator}'")
        }
    }

    /**
     * The descriptor presents the value as a string primitive named "ChallengeGroup".
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ChallengeGroup", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ChallengeGroup.ChallengeGrouping) {
        // Each grouping needs a branch here whose string matches the one deserialize expects.
        encoder.encodeToPayload(value) {
            when (it) {
                ChallengeGroup.ChallengeGrouping.MULTI_VISIT -> DiscriminatedPayload("multi_visit")
                ChallengeGroup.ChallengeGrouping.ROUTE -> DiscriminatedPayload("route")
                ChallengeGroup.ChallengeGrouping.MIXED -> DiscriminatedPayload("mixed")
            }
        }
    }
}
