package serialization.retrofit

import kotlinx.serialization.StringFormat as k_2

import okhttp3.MediaType

import retrofit2.Converter

/** Wraps this format as a Retrofit [Converter.Factory] for the given [contentType]. */
fun k_2.toConverterFactory(contentType: MediaType): Converter.Factory =
    SerializationConverterFactory(contentType, SerializationFormat.StringCodecAdapter(this))
