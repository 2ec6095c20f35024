/*
 * Reads and writes a list of TaskV2 values by handing the whole list to the library
 * ListSerializer, with TaskV2Serializer handling each element.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

internal object TaskListSerializer :
    KSerializer<List<TaskV2>> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TasksList", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): List<TaskV2> {
        // A new TaskV2Serializer is created on every call, both here and in serialize.
        return decoder.decodeSerializableValue(ListSerializer(TaskV2Serializer()))
    }

    override fun serialize(encoder: Encoder, obj: List<TaskV2>) {
        encoder.encodeSerializableValue(ListSerializer(TaskV2Serializer()), obj)
    }
}
