/*
 * Reads and writes TaskFulfillment values of the distance and visit kinds by pairing a string tag
 * with the matching generated serializer. The decodeTypeHierarchy and encodeTypeHierarchy helpers
 * are given a tag-to-serializer lookup and an object-to-tag lookup. The two when blocks must stay
 * in step so that every tag written can be read back.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.utility.decodeTypeHierarchy
import com.seltezo.esrandroid.utility.encodeTypeHierarchy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class TaskFulfillmentSerializer : KSerializer<TaskFulfillment> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TaskFulfillment", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): TaskFulfillment {
        // Any tag other than "distance" or "visit" fails with an AssertionError rather than
        // falling back to a default.
        return decoder.decodeTypeHierarchy {
            when (it) {
                "distance" -> DistanceTaskFulfillment.serializer()
                "visit" -> VisitTaskFulfillment.serializer()
                else -> throw AssertionError("Unknown decoding '$it'")
            }
        }
    }

    override fun serialize(encoder: Encoder, value: TaskFulfillment) {
        encoder.encodeTypeHierarchy(value) {
            // A new TaskFulfillment subtype needs a branch here and the same tag in deserialize,
            // or encoding it throws.
            when (it) {
                is DistanceTaskFulfillment -> "distance"
                is VisitTaskFulfillment -> "visit"
                else -> throw AssertionError("Unknown encoding '${it::class.java.canonicalName}'")
            }
        }
    }
}
