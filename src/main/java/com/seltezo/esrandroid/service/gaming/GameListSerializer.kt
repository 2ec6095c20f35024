/*
 * A KSerializer for a list of GameV2 that hands both encoding and decoding to the standard list
 * serializer of GameV2.
 */
package com.seltezo.esrandroid.service.gaming

import com.seltezo.esrandroid.model.gaming.GameV2
import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.PrimitiveKind
import kotlinx.serialization.builtins.ListSerializer

object GameListSerializer : KSerializer<List<GameV2>> {
    override val descriptor = PrimitiveDescriptor("GameListSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): List<GameV2> {

        // toList copies the decoded list into a new one.
        return decoder.decodeSerializableValue(ListSerializer(GameV2.serializer())).toList()
    }

    override fun serialize(encoder: Encoder, obj: List<GameV2>) {
        encoder.encodeSerializableValue(ListSerializer(GameV2.serializer()), obj)
    }

}
