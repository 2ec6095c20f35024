/*
 * Wraps a bike story as a PlainFeedItem subclass. The "data" key fills bikeDetails, which must be
 * present, and the "motorcycle" key fills the optional stats. equals and hashCode use only these
 * two fields, and a null stats hashes as 0.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class BikeDetailStoryPayload : PlainFeedItem() {

    @SerializedName("data")
    lateinit var bikeDetails: BikeDetailStoryData

    @SerializedName("motorcycle")
    var stats: MotorcycleStatsDto? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BikeDetailStoryPayload) return false

        if (bikeDetails != other.bikeDetails) return false
        if (stats != other.stats) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bikeDetails.hashCode()
        result = 31 * result + (stats?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BikeDetailStoryPayload(bikeDetails=$bikeDetails, stats=$stats)"
    }
}
