/*
 * Gives a List<GameV2> a serializer of its own under a distinct serial name, while encoding and
 * decoding it exactly as the standard list serializer does.
 */
package app.gaming

import com.seltezo.esrandroid.model.gaming.GameV2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object GameListSerializer : KSerializer<List<GameV2>> {
    /**
     * The descriptor reuses the list descriptor's structure but carries the serial name
     * "GameListSerializer".
     */
    private val DESCRIPTOR = SerialDescriptor("GameListSerializer", ListSerializer(GameV2.serializer()).descriptor)

    override fun deserialize(decoder: Decoder): List<GameV2> {
        // The decoded list is copied with toList().
        return decoder.decodeSerializableValue(ListSerializer(GameV2.serializer())).toList()
    }

    override fun serialize(encoder: Encoder, value: List<GameV2>) {
        encoder.encodeSerializableValue(ListSerializer(GameV2.serializer()), value)
    }

    override val descriptor: SerialDescriptor = DESCRIPTOR

}
