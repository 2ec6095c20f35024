/*
 * Writes a list of GameV2.Tier with the standard list serializer over the generated Tier
 * serializer, and reads it back the same way.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object TierListSerializer : KSerializer<List<GameV2.Tier>> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TierList", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): List<GameV2.Tier> {
        // toList copies the decoded list into a new read-only List; an empty stored list yields an
        // empty list.
        return decoder.decodeSerializableValue(ListSerializer(GameV2.Tier.serializer())).toList()
    }

    /**
     * A new ListSerializer is built on each call; elements are written in the list's order.
     */
    override fun serialize(encoder: Encoder, value: List<GameV2.Tier>) {
        encoder.encodeSerializableValue(ListSerializer(GameV2.Tier.serializer()), value)
    }

}
