package serialization.retrofit

import kotlinx.serialization.DeserializationStrategy

import okhttp3.ResponseBody

import retrofit2.Converter

import java.io.IOException

/**
 * Converts a [ResponseBody] into [T] using the [loader] and the active [SerializationFormat].
 *
 * Delegates entirely to [SerializationFormat.deserialize].
 */
class SerializedResponseConverter<T : Any>(
    loader: DeserializationStrategy<out T>,
    private val serializer: SerializationFormat,
) : Converter<ResponseBody, T> {

    /**
     * The cast only narrows the out-projection: a strategy producing a subtype of T still yields a
     * valid T.
     */
    @Suppress("UNCHECKED_CAST")
    private val loader = loader as DeserializationStrategy<T>

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T = serializer.deserialize(loader, value)
}
