package app.api.response

import com.google.gson.annotations.JsonAdapter as b_2
import com.google.gson.annotations.SerializedName as c_2
import app.dto.StoryDto
import com.seltezo.esrandroid.content.api.deserializer.StoryPayloadDeserializer

/**
 * payload is nullable, so callers must handle a response that carries no story.
 */
data class DetailStoryResponse (

        @c_2("code")
        val code: Int,

        @c_2("status")
        val status: String,

        @b_2(StoryPayloadDeserializer::class)
        @c_2("payload")
        val payload: StoryDto?
)
