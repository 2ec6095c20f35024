/*
 * Holds the five optional bike fields of a story payload. Each field stays null when its key is
 * absent. equals compares all five fields in declaration order.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class BikeDetailStoryData {

    @SerializedName("year")
    var year: Int? = null

    @SerializedName("marque")
    var marque: String? = null

    @SerializedName("model")
    var model: String? = null

    @SerializedName("owned")
    var owned: Boolean? = null

    @SerializedName("color")
    var color: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BikeDetailStoryData) return false

        if (year != other.year) return false
        if (marque != other.marque) return false
        if (model != other.model) return false
        if (owned != other.owned) return false
        if (color != other.color) return false

        return true
    }

    /**
     * Null fields add 0 at each step, so an all-null record hashes to 0. year=2020 with everything
     * else null gives 2020 times 31^4, which is 2020 * 923521 = 1865512420.
     */
    override fun hashCode(): Int {
        var result = year.hashCode()
        result = 31 * result + marque.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + owned.hashCode()
        result = 31 * result + color.hashCode()
        return result
    }

    override fun toString(): String {
        return "BikeDetailStoryData(year=$year, marque=$marque, model=$model, owned=$owned, color=$color)"
    }
}
