/*
 * Abstract FeedItem base adding a title, default empty, and a private privacy level, default 0.
 */
package app.dto

import com.google.gson.annotations.SerializedName

abstract class StoryBaseDto : FeedItem() {

    @SerializedName("title")
    val title: String = ""

    @SerializedName("privacy")
    private var privacy: Int = 0

}
