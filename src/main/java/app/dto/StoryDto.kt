/*
 * Describes a full story as Gson reads it. Scalar fields keep their defaults of 0, 0L or an empty
 * title when keys are absent, and the optional parts stay null. The six lateinit fields (body,
 * contentMetaInfo, ctype, permalink, author, location) throw on read until they are filled. extras
 * has no SerializedName and no JSON key of its own.
 */
package app.dto

import app.content.ContentElement
import com.seltezo.esrandroid.content.api.deserializer.BodyItemsDeserializer
import com.seltezo.esrandroid.content.api.dto.LocationDto
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 Represents the actual story to be mapped.
 */
@Suppress("unused", "PropertyName")
abstract class StoryDto {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("privacyLevel")
    var privacyLevel: Int = 0

    @SerializedName("title")
    val title: String = ""

    @SerializedName("createdEpoch")
    var createdEpoch: Long = 0L

    @SerializedName("modifiedEpoch")
    var modifiedEpoch: Long = 0L

    @SerializedName("precis")
    var precis: String? = null

    /**
     * Gson hands the raw "body" value to BodyItemsDeserializer instead of its default list
     * adapter, and stores whatever list that adapter returns.
     */
    @JsonAdapter(BodyItemsDeserializer::class)
    @SerializedName("body")
    lateinit var body: ArrayList<ContentElement>

    @SerializedName("metaInfo")
    lateinit var contentMetaInfo: MetaInfoDto

    @SerializedName("ctype")
    lateinit var ctype: String

    @SerializedName("permalink")
    lateinit var permalink: String

    @SerializedName("displayImage")
    var displayImage: DisplayImageDto? = null

    @SerializedName("author")
    lateinit var author: AuthorDto

    @SerializedName("userMetaInfo")
    var userMetaInfo: UserMetaInfoDto? = null

    @SerializedName("createdVia")
    var createdVia: String? = null

    @SerializedName("location")
    lateinit var location: LocationDto

    // Extras, not JSON, only runtime.
    open var extras: MessageRecipients? = null
}
