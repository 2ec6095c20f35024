/*
 * Serializes and deserializes a list of ChallengeFulfillment by handing both directions to
 * kotlinx's ListSerializer over the element's generated serializer, so on the wire it is a plain
 * list of elements.
 */
package api.response2

import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ChallengeFulfillmentListSerializer : KSerializer<List<ChallengeFulfillment>> {

    /**
     * Keeps the list descriptor's structure under a distinct serial name, so formats still see an
     * ordinary list.
     */
    override val descriptor: SerialDescriptor =
        SerialDescriptor("ChallengeFulfillmentList", ListSerializer(ChallengeFulfillment.serializer()).descriptor)

    override fun serialize(encoder: Encoder, value: List<ChallengeFulfillment>) {
        encoder.encodeSerializableValue(
            ListSerializer(ChallengeFulfillment.serializer()),
            value
        )
    }

    /**
     * Decodes with the same list serializer that serialize uses.
     */
    override fun deserialize(decoder: Decoder): List<ChallengeFulfillment> {
        return decoder.decodeSerializableValue(ListSerializer(ChallengeFulfillment.serializer()))
    }
}
