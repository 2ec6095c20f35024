/*
 * A concrete story preview adding a required author, plus a private createdVia and a precis, both
 * defaulting to empty.
 */
package app.dto

import com.google.gson.annotations.SerializedName

@Suppress("unused")
class StoryPreviewDto : StoryBaseDto() {

    @SerializedName("author")
    lateinit var author: AuthorDto

    @SerializedName("createdVia")
    private val createdVia: String = ""

    @SerializedName("precis")
    val precis: String = ""

}
