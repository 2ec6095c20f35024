/*
 * Reads and writes a top-level ChallengeGroup as just its list of children, using
 * ChallengeOrChallengeGroupListSerializer for the list itself.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

internal object RootGroupSeralizer : KSerializer<ChallengeGroup> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("RootGroup", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ChallengeGroup {
        val children = decoder.decodeSerializableValue(ChallengeOrChallengeGroupListSerializer)
        // Only the children travel, so a decoded root is rebuilt with an empty first argument and
        // SECTION grouping, whatever the encoded group held.
        return ChallengeGroup(
            "",
            children,
            ChallengeGroup.GroupingType.SECTION
        )
    }

    override fun serialize(encoder: Encoder, obj: ChallengeGroup) {
        val children = obj.children
        // The group's other properties are not written, so they are lost on a round trip.
        encoder.encodeSerializableValue(ChallengeOrChallengeGroupListSerializer, children)
    }
}
