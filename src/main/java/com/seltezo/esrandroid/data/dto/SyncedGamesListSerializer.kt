/*
 * Converts between a list of SyncedGamesDTO and its serialized form. It hands both directions to a
 * kotlinx ListSerializer built over the generated SyncedGamesDTO serializer, so the encoded shape
 * is a plain sequence of elements.
 */
package com.seltezo.esrandroid.data.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SyncedGamesListSerializer : KSerializer<List<SyncedGamesDTO>> {
    // Descriptor of the list serializer to which the actual encoding is delegated
    override val descriptor: SerialDescriptor =
        ListSerializer(SyncedGamesDTO.serializer()).descriptor

    override fun deserialize(decoder: Decoder): List<SyncedGamesDTO> {
        // Decodes with a fresh list serializer, then copies the result into a new read-only List
        // through toList().
        return decoder.decodeSerializableValue(ListSerializer(SyncedGamesDTO.serializer())).toList()
    }

    override fun serialize(encoder: Encoder, value: List<SyncedGamesDTO>) {
        // Writes the elements in list order with the same list serializer that deserialize reads.
        encoder.encodeSerializableValue(ListSerializer(SyncedGamesDTO.serializer()), value)
    }
}
