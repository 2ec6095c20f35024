/*
 * Content item extended with place details from the data key.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class PlaceStory : ContentItem() {
    @SerializedName("data")
    lateinit var placeData: PlaceDataDto
}
