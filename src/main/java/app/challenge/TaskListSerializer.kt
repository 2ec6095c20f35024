/*
 * Converts a List<TaskV2> to and from its serialized form by wrapping TaskV2Serializer in a
 * kotlinx ListSerializer. TaskV2Serializer decides the format of each element.
 */
package app.challenge

import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.model.gaming.TaskV2Serializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object TaskListSerializer : KSerializer<List<TaskV2>> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("TasksList", PrimitiveKind.STRING)

    /**
     * A new ListSerializer is created per call, and the decoded list is returned without a
     * toList() copy step, unlike ChallengeListSerializer.
     */
    override fun deserialize(decoder: Decoder): List<TaskV2> =
        decoder.decodeSerializableValue(ListSerializer(TaskV2Serializer()))

    override fun serialize(encoder: Encoder, value: List<TaskV2>) {
        encoder.encodeSerializableValue(ListSerializer(TaskV2Serializer()), value)
    }
}
