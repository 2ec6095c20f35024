package app.challenge

import com.seltezo.esrandroid.model.gaming.ChallengeOrChallengeGroupSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads and writes lists of challenges or challenge groups, each element handled by
 * ChallengeOrChallengeGroupSerializer.
 */
internal object ChallengeListSerializer : KSerializer<List<Challenge>> {
    override val descriptor: SerialDescriptor =
        O8.g_2.a("ChallengeOrChallengeGroupList", O8.e.i_2.a)

    /**
     * The decoded list is passed through toList before it is returned.
     */
    override fun deserialize(decoder: Decoder): List<Challenge> =
        decoder.decodeSerializableValue(N8.a_2.h(ChallengeOrChallengeGroupSerializer())).toList()

    override fun serialize(encoder: Encoder, obj: List<Challenge>) {
        encoder.encodeSerializableValue(N8.a_2.h(ChallengeOrChallengeGroupSerializer()), obj)
    }
}
