/*
 * Reads and writes a list of ChallengeOrChallengeGroup elements by delegating to ListSerializer,
 * with ChallengeOrChallengeGroupSerializer handling each element. Being an object, one instance
 * serves all callers, while a new element serializer is built on every call.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.builtins.ListSerializer

object ChallengeOrChallengeGroupListSerializer :
    KSerializer<List<ChallengeOrChallengeGroup>> {

    override fun deserialize(decoder: Decoder): List<ChallengeOrChallengeGroup> {
        val list: List<ChallengeOrChallengeGroup> =
            decoder.decodeSerializableValue(ListSerializer(ChallengeOrChallengeGroupSerializer()))
        // The decoded list is returned through toList rather than directly.
        return list.toList()
    }

    /**
     * The descriptor is a STRING primitive named "ChallengeOrChallengeGroupList", not the
     * descriptor of the list it encodes.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ChallengeOrChallengeGroupList", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: List<ChallengeOrChallengeGroup>) {
        encoder.encodeSerializableValue(
            ListSerializer(ChallengeOrChallengeGroupSerializer()), value
        )
    }
}
