/*
 * Writes ChallengeFulfillment.TaskFulfillmentsList as a plain list whose elements each go through
 * TaskFulfillmentSerializer, and on reading wraps the decoded list back in a new
 * TaskFulfillmentsList.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class TaskFulfillmentListSerializer : KSerializer<ChallengeFulfillment.TaskFulfillmentsList> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "TaskFulfillmentList", PrimitiveKind.STRING
    )

    override fun serialize(encoder: Encoder, value: ChallengeFulfillment.TaskFulfillmentsList) {
        // The wrapper is handed straight to ListSerializer, which works because
        // TaskFulfillmentsList is itself a list of the element type; only the elements are
        // written.
        encoder.encodeSerializableValue(
            ListSerializer(TaskFulfillmentSerializer()),
            value
        )
    }

    override fun deserialize(decoder: Decoder): ChallengeFulfillment.TaskFulfillmentsList {
        return ChallengeFulfillment.TaskFulfillmentsList(
            decoder.decodeSerializableValue(
                ListSerializer(TaskFulfillmentSerializer())
            )
        )
    }
}
