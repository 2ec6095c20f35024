/*
 * Turns each outgoing value into a RequestBody by passing the stored content type, strategy and
 * value to SerializationFormat.serializeBody.
 */
package serialization.retrofit

import kotlinx.serialization.SerializationStrategy

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Converter

/**
 * Converts Kotlin objects into [RequestBody] using the configured [SerializationFormat].
 */
class SerializedRequestConverter<T : Any>(
    contentType: MediaType,
    saver: SerializationStrategy<in T>,
    serializer: SerializationFormat,
) : Converter<T, RequestBody> {

    private val contentType = contentType

    /**
     * The unchecked cast only narrows the declared variance from `in T` to `T`, so that convert
     * can pass the strategy on.
     */
    @Suppress("UNCHECKED_CAST")
    private val saver = saver as SerializationStrategy<T>
    private val serializer = serializer

    override fun convert(value: T): RequestBody = serializer.serializeBody(contentType, saver, value)
}
