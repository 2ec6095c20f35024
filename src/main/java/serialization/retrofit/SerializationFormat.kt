package serialization.retrofit

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialFormat
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.StringFormat
import kotlinx.serialization.serializer
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import java.lang.reflect.Type

/**
 * The kotlinx.serialization format behind the Retrofit converters: finds the serializer of a
 * type and turns values into request bodies and response bodies into values.
 */
sealed class SerializationFormat {
    protected abstract val format: SerialFormat

    /** Throws when [type] has no serializer, e.g. a class without @Serializable. */
    fun serializerFor(type: Type): KSerializer<Any> = format.serializersModule.serializer(type)

    abstract fun <T> serializeBody(contentType: MediaType, saver: SerializationStrategy<T>, value: T): RequestBody

    abstract fun <T> deserialize(loader: DeserializationStrategy<T>, body: ResponseBody): T

    /** A text format such as Json. */
    class StringCodecAdapter(override val format: StringFormat) : SerializationFormat() {
        override fun <T> serializeBody(contentType: MediaType, saver: SerializationStrategy<T>, value: T): RequestBody =
            format.encodeToString(saver, value).toRequestBody(contentType)

        override fun <T> deserialize(loader: DeserializationStrategy<T>, body: ResponseBody): T =
            format.decodeFromString(loader, body.string())
    }
}
