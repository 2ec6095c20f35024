/*
 * Extends the embed DTO with five bike fields taken through the constructor. Every field has a
 * default, so Gson or a caller may omit any of them. owned defaults to false rather than null.
 * equals and hashCode consider only these five fields, so two instances that differ only in
 * inherited embed data compare equal.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class BikeOembedData(
    @SerializedName("year")
    private var year: Int = 0,
    @SerializedName("marque")
    private var marque: String? = null,
    @SerializedName("model")
    private var model: String? = null,
    @SerializedName("owned")
    private var owned: Boolean? = false,
    @SerializedName("color")
    private var color: String? = null
) : OembedDto2() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BikeOembedData) return false

        if (year != other.year) return false
        if (marque != other.marque) return false
        if (model != other.model) return false
        if (owned != other.owned) return false
        if (color != other.color) return false

        return true
    }

    /**
     * year seeds the hash directly. With the defaults (year 0, owned false, the rest null), the
     * steps give 0, 0, 1237, then 31*1237 = 38347.
     */
    override fun hashCode(): Int {
        var result = year
        result = 31 * result + marque.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + owned.hashCode()
        result = 31 * result + color.hashCode()
        return result
    }

    override fun toString(): String {
        return "BikeOembedData(year=$year, marque=$marque, model=$model, owned=$owned, color=$color)"
    }
}
