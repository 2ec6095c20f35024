/*
 * Converts a List<Challenge> to and from its serialized form by handing each element to
 * ChallengeOrChallengeGroupSerializer inside a kotlinx ListSerializer. The object can be named
 * wherever a list property needs a custom KSerializer.
 */
package app.challenge

import com.seltezo.esrandroid.model.gaming.ChallengeOrChallengeGroupSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ChallengeListSerializer : KSerializer<List<Challenge>> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ChallengeOrChallengeGroupList", PrimitiveKind.STRING)

    /**
     * A new ListSerializer is built on each call, and the decoded list is passed through toList()
     * before it is returned.
     */
    override fun deserialize(decoder: Decoder): List<Challenge> =
        decoder.decodeSerializableValue(ListSerializer(ChallengeOrChallengeGroupSerializer())).toList()

    override fun serialize(encoder: Encoder, obj: List<Challenge>) {
        encoder.encodeSerializableValue(ListSerializer(ChallengeOrChallengeGroupSerializer()), obj)
    }
}
