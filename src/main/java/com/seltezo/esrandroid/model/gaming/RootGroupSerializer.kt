/*
 * Converts a ChallengeGroup to and from the list form handled by ChallengeListSerializer, so only
 * the group's items are written and read back.
 */
package com.seltezo.esrandroid.model.gaming

import app.challenge.ChallengeListSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object RootGroupSerializer : KSerializer<ChallengeGroup> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("RootGroup", PrimitiveKind.STRING)

    // The root group is stored as a bare list of its items.
    override fun deserialize(decoder: Decoder): ChallengeGroup {
        // The name and type are not stored, so every decoded group gets an empty name and the
        // SECTION type, and a round trip keeps only the items.
        return ChallengeGroup(name = "", items = decoder.decodeSerializableValue(ChallengeListSerializer), type = ChallengeGroup.GroupingType.SECTION)
    }

    override fun serialize(encoder: Encoder, value: ChallengeGroup) {
        encoder.encodeSerializableValue(ChallengeListSerializer, value.items)
    }

}
