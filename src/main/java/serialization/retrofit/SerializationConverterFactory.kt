/*
 * Builds Retrofit converters by asking SerializationFormat for a KSerializer that matches the
 * reflected Type of a body parameter or response. Neither override returns null, so Retrofit,
 * which uses the first factory that returns a converter, never passes these types on to factories
 * registered after this one.
 */
package serialization.retrofit

import kotlinx.serialization.KSerializer

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

import java.lang.reflect.Type

/**
 * Factory that produces serialization-backed Retrofit converters.
 *
 * The serializer handles:
 * - Request conversion:  Kotlin object → RequestBody of the given content type
 * - Response conversion: ResponseBody → Kotlin object
 */
internal class SerializationConverterFactory(
    contentType: MediaType,
    serializer: SerializationFormat,
) : Converter.Factory() {

    private val contentType = contentType
    private val serializer = serializer

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody>? {
        // The serializer is declared as KSerializer<Any>, so it fits whatever type parameter the
        // converter is created with.
        val saver: KSerializer<Any> = serializer.serializerFor(type)
        return SerializedRequestConverter(contentType, saver, serializer)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? {
        // Unlike requests, responses need no content type, only the deserializer and the format.
        val deserializer: KSerializer<Any> = serializer.serializerFor(type)
        return SerializedResponseConverter(deserializer, serializer)
    }
}
