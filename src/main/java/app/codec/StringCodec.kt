package app.codec

import kotlinx.serialization.DeserializationStrategy as Deserializer
import kotlinx.serialization.SerialFormat as ValueStore
import kotlinx.serialization.SerializationStrategy as Serializer

/**
 * Represents interface for codecs that encode and decode values into/from a string.
 */
interface StringCodec : ValueStore {

    /**
     * Encodes the provided value into a string.
     */
    fun <T> encode(serializer: Serializer<T>, value: T): String

    /**
     * Decodes the provided string into a value.
     */
    fun <T> decode(deserializer: Deserializer<T>, string: String): T

}
