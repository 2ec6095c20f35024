/*
 * Pairs a content item's required bike record from "data" with optional "motorcycle" stats; it has
 * no custom equality.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class BikeDetailsBundle : ContentItem() {

    @SerializedName("data")
    lateinit var bikeDetails: BikeDataDto

    @SerializedName("motorcycle")
    var motorcycle: MotorcycleStatsDto? = null
}
