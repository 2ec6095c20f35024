/*
 * Converts a TaskFulfillmentsList wrapper to and from a plain serialized list, handing each
 * element to TaskFulfillmentSerializer through ListSerializer. Serialization passes the wrapper
 * itself as the list value, so the wrapper type must be a List of the element type for this to
 * compile.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.builtins.ListSerializer

class ChallengeFulfillmentMapTaskFulfillmentListSerializer :
    KSerializer<ChallengeFulfillment.TaskFulfillmentsList> {

    /**
     * Decodes the elements as a list and wraps them, so an empty list yields an empty wrapper.
     */
    override fun deserialize(decoder: Decoder): ChallengeFulfillment.TaskFulfillmentsList {
        return ChallengeFulfillment.TaskFulfillmentsList(
            decoder.decodeSerializableValue(ListSerializer(TaskFulfillmentSerializer()))
        )
    }

    /**
     * Reusing the list's own descriptor makes the advertised shape match what serialize and
     * deserialize write and read.
     */
    override val descriptor: SerialDescriptor =
        ListSerializer(TaskFulfillmentSerializer()).descriptor

    override fun serialize(encoder: Encoder, value: ChallengeFulfillment.TaskFulfillmentsList) {
        encoder.encodeSerializableValue(
            ListSerializer(TaskFulfillmentSerializer()), value
        )
    }
}
