/*
 * Place embed details: category, coordinates, geohash and readable location, each defaulted so a
 * missing key gives null or 0.0; none has a public getter.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class PlaceOembedData(
    @SerializedName("category")
    private val category: String? = null,
    @SerializedName("lat")
    private val lat: Double = 0.0,
    @SerializedName("lng")
    private val lng: Double = 0.0,
    @SerializedName("geohash")
    private val geohash: String? = null,
    @SerializedName("userFriendlyLocation")
    private val userFriendlyLocation: String? = null
) : OembedDto2()
