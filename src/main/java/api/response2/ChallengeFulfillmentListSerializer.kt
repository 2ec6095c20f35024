package api.response2

import O8.g_2
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes a list of ChallengeFulfillment under the descriptor name "ChallengeFulfillmentList".
 */
object ChallengeFulfillmentListSerializer : KSerializer<List<ChallengeFulfillment>> {

    override val descriptor: SerialDescriptor =
        g_2.a("ChallengeFulfillmentList", O8.e.i_2.a)

    override fun serialize(encoder: Encoder, value: List<ChallengeFulfillment>) {
        // Builds the list serializer from ChallengeFulfillment.serializer(), exactly as
        // deserialize does. Change both together so encoded lists stay readable.
        encoder.x(
            N8.a_2.h(ChallengeFulfillment.serializer()),
            value
        )
    }

    override fun deserialize(decoder: Decoder): List<ChallengeFulfillment> {
        return decoder.e(N8.a_2.h(ChallengeFulfillment.serializer()))
    }
}
