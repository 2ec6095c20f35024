/*
 * Maps a story's JSON onto Gson SerializedName fields, adding author, image, meta info, user meta
 * info and location to StoryBaseDto.
 */
package app.dto

import com.seltezo.esrandroid.content.api.dto.LocationDto
import com.google.gson.annotations.SerializedName

open class ContentItem : StoryBaseDto() {

    /**
     * Reading any lateinit property whose key was missing from the JSON throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("author")
    lateinit var author: AuthorDto

    @SerializedName("displayImage")
    var displayImage: DisplayImageDto? = null
        private set

    @SerializedName("metaInfo")
    lateinit var contentMetaInfo: ContentMetaInfo

    @SerializedName("userMetaInfo")
    lateinit var userMetaInformation: UserMetaInformation

    @SerializedName("location")
    lateinit var itemLocation: LocationDto

    @SerializedName("permalink")
    val permalink: String

    @SerializedName("createdVia")
    val createdVia: String

    @SerializedName("precis")
    val precis: String

    /**
     * Gives the read-only strings empty defaults, which Gson's reflective field writes replace
     * when the keys are present.
     */
    init {
        this.permalink = ""
        this.createdVia = ""
        this.precis = ""
    }
}
